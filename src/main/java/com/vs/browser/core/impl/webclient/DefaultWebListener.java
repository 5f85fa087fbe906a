/*
 * Gives do-nothing defaults for IWebViewClient callbacks, so subclasses override only the events
 * they handle.
 */
package com.vs.browser.core.impl.webclient;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.apis.IWebViewClient;

abstract class DefaultWebListener implements IWebViewClient {

    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onLoadResource(String url) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Returning false reports that the URL load was not overridden here.
        return false;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // Null supplies no substitute response for the request.
        return null;
    }

    @Override
    public void onReceivedError(IKWebView view, int errorCode, String description,
                                String failingUrl) {

    }

    @Override
    public void onScaleChanged(float oldScale, float newScale) {

    }

    @Override
    public void doUpdateVisitedHistory(String url, boolean isReload) {

    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        // Returning false reports that this listener did not consume the key event.
        return false;
    }

    public void handleSslError(SslError error) {
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {

    }
}
