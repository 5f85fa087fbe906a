/*
 * Provides a script hook with the same parameters as the other script helpers that ignores all its
 * arguments.
 */
package com.vs.browser.core.impl.noop;

import android.content.Context;

import com.vs.browser.core.apis.IKWebView;

public class PlaceholderScript {


    public static void applyNoOp(Context context, IKWebView webView, String scriptName) {
        // no-operation
    }
}
