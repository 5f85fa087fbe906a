package com.vs.browser.core.apis;

/**
 * IScrollListener - Interface for scroll callbacks
 */
public interface IScrollListener {
    /**
     * All values are scroll offsets; the old values are the position before this change.
     */
    void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
