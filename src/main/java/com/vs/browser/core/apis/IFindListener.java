/*
 * WebViewImpl calls onFindAllResult below Jelly Bean and onFindResultReceived from Jelly Bean on.
 */
package com.vs.browser.core.apis;

/**
 * IFindListener - Interface for find-in-page callbacks
 */
public interface IFindListener {
    void onFindAllResult(int numberOfMatches);
    void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
}
