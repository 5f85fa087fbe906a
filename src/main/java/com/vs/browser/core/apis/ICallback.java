package com.vs.browser.core.apis;

/**
 * ICallback - Generic callback interface
 */
public interface ICallback<T> {
    /**
     * Implementations of IKWebView may pass null as the result.
     */
    void onResult(T result);
}
