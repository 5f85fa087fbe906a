package com.vs.browser.core.apis;

/**
 * Reads the cookies of a URL, or removes all cookies.
 */
public interface ICookieManager {
    /**
     * getCookie reads the cookies for one URL; removeAllCookies affects every site at once.
     */
    String getCookie(String url);
    void removeAllCookies();
}
