/*
 * Lists the chrome-level events a browser layer can receive: titles, progress, icons, windows,
 * custom views, file choosers, geolocation prompts, console output and JavaScript dialogs. Most
 * drop the platform WebView parameter. WebViewImpl passes an implementation to its chrome adapter
 * through setWebViewChromeClient.
 */
package com.vs.browser.core.apis;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * IChromeClient - Interface for WebChromeClient events
 */
public interface IChromeClient {
    void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture);
    /**
     * As with the platform WebChromeClient, returning true means the implementation takes over and
     * must later invoke filePathCallback.
     */
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    void onReceivedTitle(String title);
    void onProgressChanged(int newProgress);
    void onReceivedIcon(Bitmap icon);
    void onCloseWindow();
    boolean onCreateWindow(View view, boolean isDialog, boolean isUserGesture, Message resultMsg);
    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
    void onHideCustomView();
    void onShowCustomViewWithOrientation(View view, int requestOrientation, WebChromeClient.CustomViewCallback callback);
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);
    View getVideoLoadingProgressView();
    boolean onJsTimeout();
    void onGeolocationPermissionsHidePrompt();
    Bitmap getDefaultVideoPoster();
    boolean onConsoleMessage(ConsoleMessage consoleMessage);
    boolean onJsBeforeUnload(String url, String message, JsResult result);
    /**
     * As with the platform WebChromeClient, returning true for a dialog means the implementation
     * must confirm or cancel the result itself.
     */
    boolean onJsAlert(String url, String message, JsResult result);
    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);
    boolean onJsConfirm(String url, String message, JsResult result);
}
