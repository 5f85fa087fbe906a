/*
 * Relays WebChromeClient callbacks from the platform WebView to a single IChromeClient, mostly
 * dropping the WebView argument. setListener must be called before the WebView starts firing
 * callbacks, because most relays call the listener without a null check. Only the file chooser
 * paths check for a missing listener. Permission requests skip the listener entirely and use the
 * platform default.
 */
package com.vs.browser.core.androidwebview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.vs.browser.core.apis.IChromeClient;

public class WebChromeClientAdapter extends WebChromeClient {

    /**
     * Replaced wholesale by setListener; there is only one listener at a time.
     */
    private IChromeClient listener;

    public void setListener(final IChromeClient listener) {
        this.listener = listener;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Values returned by the listener go back to the WebView unchanged, here and in every
        // relay that returns something.
        return listener.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return listener.getVideoLoadingProgressView();
    }

    @Override
    public void onCloseWindow(WebView view) {
        listener.onCloseWindow();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return listener.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Unlike most relays, this one hands the listener the WebView together with resultMsg.
        return listener.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        listener.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        listener.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onHideCustomView() {
        listener.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return listener.onJsAlert(url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return listener.onJsBeforeUnload(url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return listener.onJsConfirm(url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return listener.onJsPrompt(url, message, defaultValue, result);
    }

    @Override
    public boolean onJsTimeout() {
        return listener.onJsTimeout();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Permission requests go to the base class, not the listener, so the listener never sees
        // them.
        super.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        super.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        listener.onProgressChanged(newProgress);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        listener.onReceivedIcon(icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        listener.onReceivedTitle(title);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The two onShowCustomView overloads map to different listener methods; this one also
        // passes the requested orientation.
        listener.onShowCustomViewWithOrientation(view, requestedOrientation, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        listener.onShowCustomView(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returns true when there is no listener or the API level is below 21, telling the WebView
        // the request was taken; otherwise the listener's answer is returned.
        return listener != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                ? listener.onShowFileChooser(filePathCallback, fileChooserParams) : true;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        openFileChooser(uploadFile, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        if (listener != null)
            listener.openFileChooser(uploadFile, acceptType, "");
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // The capture argument received here is dropped; the listener always gets the capture
        // value supplied by the two-argument overload.
        openFileChooser(uploadFile, acceptType);
    }
}
