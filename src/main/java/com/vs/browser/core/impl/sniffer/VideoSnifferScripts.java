/*
 * Injects the video-sniffing script into a web view. The script text is read from a raw resource
 * on the first call and kept in a static field shared by all later calls.
 */
package com.vs.browser.core.impl.sniffer;

import android.content.Context;
import android.text.TextUtils;

import com.vs.a.util.ResourceUtils;
import com.vs.browser.core.AppResources;
import com.vs.browser.core.apis.IKWebView;

public class VideoSnifferScripts {

    private static String videoSnifferText;

    public static void applyVideoSniffer(Context context, IKWebView webView) {
        // The resource is read again while the cached text is empty, so a failed or empty read is
        // retried next time.
        if (TextUtils.isEmpty(videoSnifferText)) {
            videoSnifferText = ResourceUtils.readRawResourceText(context, AppResources.raw.video_sniffer);
        }
        webView.evaluateScript(videoSnifferText, true);
    }
}
