/*
 * Switches a web view's night mode by evaluating JavaScript. Turning it on runs script text read
 * from a raw resource on first use and cached in a static field; turning it off runs a fixed
 * script that deletes the element with id vs_night_mode_style. Both scripts are shared by every
 * web view passed in.
 */
package com.vs.browser.core.impl.nightmode;

import android.content.Context;
import android.text.TextUtils;

import com.vs.a.util.ResourceUtils;
import com.vs.browser.core.AppResources;
import com.vs.browser.core.apis.IKWebView;

public class NightModeScripts {

    private static String nightModeOnScript;
    private static String nightModeOffScript;

    private static String loadNightModeText(Context context) {
        return ResourceUtils.readRawResourceText(context, AppResources.raw.nightmode);
    }

    public static void applyNightMode(Context context, IKWebView webView, boolean night) {
        if (night) {
            // Read again whenever the cache is still empty, so an empty resource read is retried
            // on the next call.
            if (TextUtils.isEmpty(nightModeOnScript)) {
                nightModeOnScript = loadNightModeText(context);
            }
            webView.evaluateScript(nightModeOnScript, false);
        } else {
            if (TextUtils.isEmpty(nightModeOffScript)) {
                // If no element with that id exists, the script finds nothing and leaves the page
                // unchanged.
                nightModeOffScript = "javascript:(function(){" +
                        "var css=document.getElementById('vs_night_mode_style');" +
                        "if(css){css.parentNode.removeChild(css);}})();";
            }
            webView.evaluateScript(nightModeOffScript, false);
        }
    }

}
