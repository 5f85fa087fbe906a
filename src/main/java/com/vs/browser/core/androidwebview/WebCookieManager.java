/*
 * Implements ICookieManager over the platform CookieManager singleton, so cookie reads and removal
 * apply to every WebView in the process.
 */
package com.vs.browser.core.androidwebview;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.vs.browser.core.apis.ICookieManager;

/**
 * Webkit-based cookie manager.
 */
public class WebCookieManager implements ICookieManager {

    private CookieManager cookieManager = CookieManager.getInstance();
    private CookieSyncManager syncManager;

    public WebCookieManager(final Context context) {
        syncManager = CookieSyncManager.createInstance(context);
    }

    @Override
    public String getCookie(final String url) {
        return cookieManager.getCookie(url);
    }

    @Override
    public void removeAllCookies() {
        // Clears every cookie through the older method that takes no callback.
        cookieManager.removeAllCookie();
    }

}
