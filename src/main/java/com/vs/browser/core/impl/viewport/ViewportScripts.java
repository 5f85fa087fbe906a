/*
 * Adjusts page zoom by evaluating JavaScript in a web view. applyCustomViewport adds a viewport
 * meta tag allowing scales from 0.1 to 10. applyForceZoom, when enabling, runs a raw-resource
 * script that is cached in a static field and then calls removeViewPort(true) from the completion
 * callback, so that call follows the script's evaluation. When disabling, it calls
 * removeViewPort(false) without first running the resource script.
 */
package com.vs.browser.core.impl.viewport;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.vs.a.util.ResourceUtils;
import com.vs.browser.core.AppResources;
import com.vs.browser.core.apis.IKWebView;

public class ViewportScripts {
    private static String forceZoomInText;

    public static void applyCustomViewport(Context context, IKWebView webView) {

        // The tag with id pure_custom_meta is appended to the first head element only; a page with
        // no head gets nothing, and the if around appendChild exists only for that call's effect.
        final String m = "if(document){" +
                "var meta=document.createElement(\"meta\");" +
                "meta.id=\"pure_custom_meta\";" +
                "meta.setAttribute('name','viewport');" +
                "meta.setAttribute('content','minimum-scale=0.1, initial-scale=0.1, maximum-scale=10, user-scalable=yes');" +
                "var o=document.getElementsByTagName(\"head\");" +
                "if(o.length>0&&o[0].appendChild(meta)){}" +
                "}";

        // No callback is passed, so the script's result is discarded.
        webView.evaluateScriptWithCallback(
                m, false,
                null);

    }

    public static void applyForceZoom(Context context, final IKWebView webView, boolean forceZoom) {
        if (forceZoom) {
            // Read from the resource only while the cached text is empty, and then reused by every
            // later call.
            if (TextUtils.isEmpty(forceZoomInText)) {
                forceZoomInText = ResourceUtils.readRawResourceText(context, AppResources.raw.force_zoom_in);
            }

            final String mMethod = "removeViewPort(true);";
            // removeViewPort(true) is issued from the callback, so it runs only after the resource
            // script's evaluation has reported back.
            webView.evaluateScriptWithCallback(
                    forceZoomInText, true,
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String data) {
                            webView.evaluateScript(mMethod, true);
                        }
                    }
            );

        } else {
            // Runs alone, so removeViewPort must already exist on the page for this call to take
            // effect.
            webView.evaluateScript("removeViewPort(false);", true);
        }
    }
}
