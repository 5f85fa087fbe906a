package com.vs.browser.core.apis;

/**
 * IHitTestResult - Interface for hit test results
 */
public interface IHitTestResult {
    /**
     * getExtra() may be null, depending on the hit type.
     */
    int getType();
    String getExtra();
}
