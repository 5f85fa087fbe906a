/*
 * Receives download requests that WebViewImpl relays unchanged from the platform DownloadListener.
 */
package com.vs.browser.core.apis;

/**
 * IDownloadListener - Interface for handling downloads
 */
public interface IDownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition,
                        String mimetype, long contentLength);
}
