package com.vs.browser.core.impl.script.pagestyle;

import android.content.Context;

import com.vs.browser.core.apis.IKWebView;

/**
 * The page style: the web page colour chosen in the settings, in place of night mode.
 */
public class PageStyleScripts {

    /**
     * Removes the night mode style and sets the page background to the colour, six hex digits.
     */
    public static void applyPageStyle(Context context, IKWebView webView, String color) {
        // Any earlier night mode style is removed. The style element is found by its id and
        // reused, so a second call replaces the colour instead of adding a rule. Only hex digits
        // of the colour are kept, for example "#1a2b3c" becomes "1a2b3c".
        String script = "(function(){"
                + "var n=document.getElementById('vs_night_mode_style');"
                + "if(n){n.parentNode.removeChild(n);}"
                + "var s=document.getElementById('vs_page_style');"
                + "if(!s){s=document.createElement('style');s.id='vs_page_style';"
                + "(document.head||document.documentElement).appendChild(s);}"
                + "s.innerHTML='html,body{background-color:#" + color.replaceAll("[^0-9a-fA-F]", "") + " !important;}';"
                + "})();";
        webView.evaluateScript(script, false);
    }
}
