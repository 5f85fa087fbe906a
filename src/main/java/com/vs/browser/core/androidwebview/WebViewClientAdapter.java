/*
 * Relays WebViewClient callbacks from the platform WebView to an IWebViewClient listener, turning
 * platform request objects into plain URL strings and wrapping the HTTP auth handler. It also
 * updates the owning WebViewImpl's current URL when a page starts and when it finishes. The newer
 * request-based overloads go to the listener only above a given API level; below it they fall back
 * to the base class, whose default calls the older string-based overload. setListener must run
 * before loading starts, because the relays call the listener without a null check.
 */
package com.vs.browser.core.androidwebview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vs.browser.core.apis.IHttpAuthHandler;
import com.vs.browser.core.apis.IWebViewClient;

public class WebViewClientAdapter extends WebViewClient {

    private WebViewImpl window;
    private IWebViewClient listener;

    public WebViewClientAdapter(WebViewImpl window) {
        this.window = window;
    }

    public void setListener(IWebViewClient listener) {
        this.listener = listener;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        listener.doUpdateVisitedHistory(url, isReload);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        listener.onLoadResource(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener runs before the current URL is updated, so while it handles the callback
        // the window still reports the previous URL.
        listener.onPageFinished(url);
        window.setCurrentUrl(url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted(url, favicon);
        window.setCurrentUrl(url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The listener receives the WebViewImpl wrapper rather than the platform WebView.
        listener.onReceivedError(window, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Below API 23 only the older four-argument overload reports errors, so this one does
        // nothing there. Only main-frame errors are reported.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (request != null && error != null && request.isForMainFrame()) {
                // String concatenation turns the CharSequence description into a String; the same
                // trick turns the request Uri into a String in the intercept and override
                // overloads below.
                listener.onReceivedError(window, error.getErrorCode(), error.getDescription() + "",
                        request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The handler is wrapped together with its host and realm, so the listener can read both
        // and answer through cancel or proceed.
        listener.onReceivedHttpAuthRequest(new HttpAuthRequest(handler, host, realm));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        listener.onReceivedSslError(handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        listener.onScaleChanged(oldScale, newScale);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // From API 22 the request URL goes to the listener as a string; on API 21 the base
        // implementation handles the request.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            return listener.shouldInterceptRequest(request.getUrl() + "");
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return listener.shouldInterceptRequest(url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return listener.shouldOverrideKeyEvent(event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Same split as shouldInterceptRequest: above API 21 the request URL goes to the
            // listener as a string, otherwise the base class decides.
            return listener.shouldOverrideUrlLoading(request.getUrl() + "");
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return listener.shouldOverrideUrlLoading(url);
    }

    /**
     * Keeps the host and realm from the callback; cancel and proceed go straight to the wrapped
     * platform handler.
     */
    private static class HttpAuthRequest implements IHttpAuthHandler {
        private HttpAuthHandler handler;
        private String host;
        private String realm;

        HttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
            this.handler = handler;
            this.host = host;
            this.realm = realm;
        }

        @Override
        public void cancel() {
            handler.cancel();
        }

        @Override
        public void proceed(String username, String password) {
            handler.proceed(username, password);
        }

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public String getRealm() {
            return realm;
        }
    }
}
