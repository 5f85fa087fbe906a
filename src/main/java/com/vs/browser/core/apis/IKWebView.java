/*
 * Defines the web view contract that the rest of the browser uses instead of a platform class.
 * WebViewImpl implements it over the platform WebView. Listeners, settings and hit-test results
 * use the project's own types, which hides platform types from callers.
 */
package com.vs.browser.core.apis;

import android.net.http.SslCertificate;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.vs.browser.core.impl.tab.TabLoadParams;

/**
 * IKWebView - Interface for web view implementation
 */
public interface IKWebView {

    void addJavascriptInterface(Object object, String name);

    SslCertificate getCertificate();

    int getContentHeight();

    IHitTestResult getHitTestResult();

    /**
     * Reports the URL a load was started with, whereas getUrl follows the page as it changes.
     */
    String getOriginalUrl();

    int getProgress();

    IKWebSettings getSettings();

    String getTitle();

    String getUrl();

    int getVerticalScrollRange();

    View getView();

    void goBack();

    void goForward();

    boolean canGoBack();

    boolean canGoForward();

    void clearFormData();

    void clearMatches();

    /**
     * In WebViewImpl this should be the last call on an instance, apart from a repeated destroy.
     */
    void destroy();

    void findAll(String find);

    void findNext(boolean forward);

    void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void loadTab(TabLoadParams params);

    void onPause();

    void onResume();

    void pauseTimers();

    void resumeTimers();

    void reload();

    void removeJavascriptInterface(String name);

    void requestFocusNodeHref(Message hrefMsg);

    void stopLoading();

    /**
     * sync true means the script runs immediately on the calling thread; false posts it to the
     * main thread.
     */
    @Deprecated
    void evaluateScript(String script, boolean sync);

    /**
     * Follows evaluateScript's sync rule. Where evaluateJavascript is available, callback receives
     * the result as a JSON string.
     */
    void evaluateScriptWithCallback(String script, boolean sync, ValueCallback<String> callback);

    /**
     * callback may be null. With the platform WebView it receives the saved file name, or null if
     * saving failed.
     */
    void saveWebArchive(String basename, boolean autoname, ICallback<String> callback);

    void setBackgroundColor(int color);

    void setDownloadListener(IDownloadListener listener);

    void setFindListener(IFindListener listener);

    void setOnLongClickListener(View.OnLongClickListener onLongClickListener);

    void setOnScrollChangedListener(IScrollListener listener);

    void setOnTouchEventListener(ITouchListener listener);

    void setWebViewChromeClient(IChromeClient client);

    void setWebViewClient(IWebViewClient client);
}
