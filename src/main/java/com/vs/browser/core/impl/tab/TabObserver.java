package com.vs.browser.core.impl.tab;

/**
 * Callbacks for tab state changes; each one passes the Tab it concerns.
 */
public interface TabObserver {

    void onTabReady(Tab tab);
    /**
     * newProgress is passed through as reported by the page.
     */
    void onProgressChanged(Tab tab, int newProgress);
    void onTitleChanged(Tab tab, String title);
    void onLoadingChanged(Tab tab, boolean loading);



    /**
     * tab对象被关闭时的回调
     */
    void onTabClosed(Tab tab);
    void onUrlChanged(Tab tab, String url);

    /**
     * securityLevel uses the same values as the tab's security level getter.
     */
    void onSecurityChanged(Tab tab, int securityLevel);
    void onPageFinished(Tab tab);
    void onPageShown(Tab tab);
    void onPageHidden(Tab tab);


    void onFullscreenChanged(Tab tab);
    void onNavigationChanged(Tab tab);



    void onFaviconChanged(Tab tab);
}
