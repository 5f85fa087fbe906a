package com.vs.browser.core.apis;

import android.content.Context;

/**
 * IWebViewFactory - Factory for creating IKWebView instances
 */
public interface IWebViewFactory {
    /**
     * enableCookies is the flag that controls cookie use for the new view.
     */
    IKWebView createWebView(Context context, boolean enableCookies);
}
