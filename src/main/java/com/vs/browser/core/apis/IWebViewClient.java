/*
 * Lists the page-load, navigation, error, authentication and resource events a browser layer
 * receives. Most methods drop the view argument; onReceivedError passes the IKWebView instead, and
 * HTTP auth uses IHttpAuthHandler. WebViewImpl hands implementations to its client adapter.
 */
package com.vs.browser.core.apis;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

/**
 * IWebViewClient - Interface for WebViewClient events
 */
public interface IWebViewClient {
    void onLoadResource(String url);
    void onPageStarted(String url, Bitmap favicon);
    void onPageFinished(String url);
    void onReceivedError(IKWebView view, int errorCode, String description, String failingUrl);
    void onReceivedSslError(SslErrorHandler handler, SslError error);
    boolean shouldOverrideUrlLoading(String url);
    void onScaleChanged(float oldScale, float newScale);
    void doUpdateVisitedHistory(String url, boolean isReload);
    void onReceivedHttpAuthRequest(IHttpAuthHandler handler);
    WebResourceResponse shouldInterceptRequest(String url);
    boolean shouldOverrideKeyEvent(KeyEvent event);
}
