package com.vs.browser.core.impl.script;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;

import com.vs.a.util.MainThread;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.impl.sniffer.SniffedMedia;
import com.vs.browser.core.impl.sniffer.VideoSnifferUtils;

/**
 * The page's side of the video sniffer (raw/video_sniffer): each video found is posted as event
 * 1281 with its {@link SniffedMedia}.
 */
public class SnifferJsInterface {

    /**
     * The page reports its own url and title, so neither the context nor the view is kept.
     */
    public SnifferJsInterface(Context context, IKWebView webView) {
    }

    /**
     * Called from page script on a background thread, not the main thread, hence the post to the
     * main thread below.
     */
    @JavascriptInterface
    public void onVideoFound(final String src, final String title, final String pageUrl) {
        // Drops an empty src, a src on an excluded host, or one already reported for this page.
        if (TextUtils.isEmpty(src) || VideoSnifferUtils.isExcludedHost(src)
                || VideoSnifferUtils.isDuplicateSniff(src, pageUrl)) {
            return;
        }
        // The mime type comes from the url's extension. When the extension maps to none, video/mp4
        // is assumed.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(VideoSnifferUtils.getVideoExtension(src));
        final String type = TextUtils.isEmpty(mime) ? "video/mp4" : mime;
        MainThread.post(new Runnable() {
            @Override
            public void run() {
                AppState.getInstance().post(new TaggedValue(1281, new SniffedMedia(title, pageUrl, 0, src, type)));
            }
        });
    }
}
