package com.vs.browser.core.apis;

import android.content.Context;

/**
 * IWebViewFactory - Factory for creating IKWebView instances
 */
public interface IWebViewFactory {
    /**
     * incognito is the flag that marks the new view as incognito.
     */
    IKWebView createWebView(Context context, boolean incognito);
}
