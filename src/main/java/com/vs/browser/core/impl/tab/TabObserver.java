package com.vs.browser.core.impl.tab;

/**
 * Callbacks for tab state changes; each one passes the Tab it concerns.
 */
public interface TabObserver {

    void onSelected(Tab tab);
    void onReceivedError(Tab tab, int errorCode);
    void onLoadRequested(Tab tab, String url);
    void onPinnedChanged(Tab tab, boolean pinned);



    /**
     * Called when the tab goes from foreground to background.
     */
    void onDeselected(Tab tab);
    void onPageStarted(Tab tab, String url);

    /**
     * progress is passed through as reported by the page.
     */
    void onProgressChanged(Tab tab, int progress);
    void onDestroyed(Tab tab);
    void onPageShown(Tab tab);
    void onPageFinished(Tab tab);


    void onSecurityChanged(Tab tab);
    void onNavigationChanged(Tab tab);



    void onFaviconChanged(Tab tab);
}
