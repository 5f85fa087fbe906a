package com.vs.browser.core.apis;

/**
 * Lifecycle events forwarded to a web view.
 */
public interface IWebViewLifecycle {
    void onAttach();
    void onDetach();
    void onFocus();
    void onBlur();
    void onShow();
    void onHide();
}
