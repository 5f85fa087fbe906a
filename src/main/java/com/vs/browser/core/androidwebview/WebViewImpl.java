/*
 * Adapts a platform WebView, held as an AWebView, to the IKWebView interface, and forwards most
 * calls straight through to it. The constructor builds the view and a settings adapter, then
 * registers the client, chrome, download and find adapters once. The later setters only change
 * where those adapters forward, so download and find events that arrive before a listener is set
 * are dropped. The class keeps its own currentUrl and originalUrl so that getUrl can answer off
 * the main thread. API-level checks choose between newer and older WebView calls for find and
 * script evaluation.
 */
package com.vs.browser.core.androidwebview;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.vs.a.util.MainThread;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.apis.ICallback;
import com.vs.browser.core.apis.IChromeClient;
import com.vs.browser.core.apis.IDownloadListener;
import com.vs.browser.core.apis.IFindListener;
import com.vs.browser.core.apis.IHitTestResult;
import com.vs.browser.core.apis.IKWebSettings;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.apis.IScrollListener;
import com.vs.browser.core.apis.ITouchListener;
import com.vs.browser.core.apis.IWebViewClient;
import com.vs.browser.core.impl.tab.TabLoadParams;

import java.util.HashMap;

/**
 * WebViewImpl - Implementation of IKWebView using Android WebView
 */
public class WebViewImpl implements IKWebView {

    /**
     * destroy sets this to null. After that, only reload, refresh, the two script methods and
     * destroy itself still check it.
     */
    private AWebView webView;
    /**
     * The adapters are created once in the constructor and kept, so setWebViewClient and
     * setWebViewChromeClient can retarget them without registering anything new with the view.
     */
    private WebViewClientAdapter webViewClient;
    private WebChromeClientAdapter chromeClient;
    private WebSettingsAdapter settings;

    /**
     * The listeners installed in the constructor read these fields at event time. While a field is
     * null, its events are discarded.
     */
    private IDownloadListener downloadListener;
    private IFindListener findListener;

    /**
     * currentUrl caches the last valid URL, which getUrl returns when it runs off the main thread.
     * originalUrl is the URL last passed to loadTab or loadDataWithBaseUrl, and it is the fallback
     * when currentUrl fails validation.
     */
    private String currentUrl;
    private String originalUrl;

    public WebViewImpl(Context context, boolean incognito) {
        this.webView = new AWebView(context);
        // The adapter wraps the view's own WebSettings, so changes made through getSettings apply
        // to this view.
        this.settings = new WebSettingsAdapter(webView, webView.getSettings(), incognito);

        // Each adapter is registered with the view only here; the public setters below never
        // re-register.
        initWebViewClient();
        initChromeClient();
        initDownloadListener();
        initFindListener();
    }

    private void initWebViewClient() {
        webViewClient = new WebViewClientAdapter(this);
        webView.setWebViewClient(webViewClient);
    }

    private void initChromeClient() {
        chromeClient = new WebChromeClientAdapter();
        webView.setWebChromeClient(chromeClient);
    }

    private void initDownloadListener() {
        // This listener is installed even when no listener is set, and it checks downloadListener
        // on every event, so that field can be set or replaced at any time.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (downloadListener != null) {
                    downloadListener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            }
        });
    }

    private void initFindListener() {
        // Below Jelly Bean the asynchronous find listener is not registered; findAll reports a
        // synchronous count there instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.setFindListener(new WebView.FindListener() {
                @Override
                public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting) {
                    if (findListener != null) {
                        findListener.onFindResultReceived(activeMatchOrdinal, numberOfMatches, isDoneCounting);
                    }
                }
            });
        }
    }

    @Override
    public void reload() {
        // Does nothing after destroy. A valid current URL is reloaded in place. Otherwise the URL
        // chosen by getUrl is loaded, and that falls back to originalUrl or an empty string.
        if (webView != null) {
            final String url = webView.getUrl();
            if (UrlUtils.isUrl(url)) {
                webView.reload();
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        this.webView.requestFocusNodeHref(hrefMsg);
    }

    @Override
    public void loadTab(TabLoadParams tabDescriptor) {
        // Headers are optional; null selects the plain loadUrl overload.
        final String url = tabDescriptor.getUrl();
        final HashMap<String, String> headers = tabDescriptor.getHeaders();
        if (headers != null) {
            webView.loadUrl(url, headers);
        } else {
            webView.loadUrl(url);
        }
        // Both caches are set to the requested URL at request time, so getOriginalUrl keeps it
        // even after getUrl follows the page elsewhere.
        currentUrl = url;
        originalUrl = url;
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Not part of IKWebView. Lets code holding the concrete class update the URL that getUrl
     * returns off the main thread. The next getUrl call may overwrite it when it re-validates.
     */
    public void setCurrentUrl(String url) {
        this.currentUrl = url;
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        // baseUrl is recorded as the page URL in both caches; historyUrl is not recorded.
        currentUrl = baseUrl;
        originalUrl = baseUrl;
    }

    @Override
    @Deprecated
    public void evaluateScript(final String script, boolean sync) {
        // sync runs the script on the calling thread at once, so the caller must already be on the
        // thread the WebView requires. Exceptions are swallowed on both paths.
        if (sync) {
            AWebView aWebView = webView;
            if (aWebView != null) {
                try {
                    // evaluateJavascript exists from KitKat on. Older versions run the script by
                    // loading a javascript: URL, which returns no result.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        aWebView.evaluateJavascript(script, null);
                    } else {
                        aWebView.loadUrl("javascript:" + script);
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            // Posted work can run after destroy, so the view is checked again when the Runnable
            // runs.
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    AWebView aWebView = webView;
                    if (aWebView == null) {
                        return;
                    }
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(script, null);
                        } else {
                            webView.loadUrl("javascript:" + script);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    @Override
    public void evaluateScriptWithCallback(String script, boolean sync, ValueCallback<String> callback) {
        // Follows the same paths as evaluateScript. Below KitKat the javascript: URL path never
        // invokes callback.
        if (sync) {
            AWebView aWebView = webView;
            if (aWebView != null) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        aWebView.evaluateJavascript(script, callback);
                    } else {
                        aWebView.loadUrl("javascript:" + script);
                    }
                } catch (Exception ignored) {
                }
            }
        } else {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    AWebView aWebView = webView;
                    if (aWebView == null) {
                        return;
                    }
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            webView.evaluateJavascript(script, callback);
                        } else {
                            webView.loadUrl("javascript:" + script);
                        }
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    @Override
    public void saveWebArchive(String basename, boolean autoname, final ICallback<String> callback) {
        // Adapts the platform ValueCallback to ICallback. A null callback is accepted, and the
        // result is then discarded.
        webView.saveWebArchive(basename, autoname, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                if (callback != null) {
                    callback.onResult(s);
                }
            }
        });
    }

    @Override
    public void findNext(boolean forward) {
        webView.findNext(forward);
    }

    /**
     * Unlike reload, calls loadUrl with a valid current URL instead of reload. The fallback for an
     * invalid URL is the same.
     */
    public void refresh() {
        if (webView != null) {
            final String url = webView.getUrl();
            if (UrlUtils.isUrl(url)) {
                webView.loadUrl(url);
            } else {
                webView.loadUrl(getUrl());
            }
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public void findAll(String find) {
        // From Jelly Bean on, the search runs asynchronously and reports through the find listener
        // installed in the constructor. Older versions block, then pass the match count to
        // onFindAllResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.findAllAsync(find);
        } else {
            final int n = webView.findAll(find);
            if (findListener != null) {
                findListener.onFindAllResult(n);
            }
        }
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public SslCertificate getCertificate() {
        return webView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    @Override
    public IHitTestResult getHitTestResult() {
        // Failures are logged and treated as no result, so callers must handle a null return.
        WebView.HitTestResult htr = null;
        try {
            htr = webView.getHitTestResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The type and extra are copied into HitTestResultImpl at this moment.
        return htr != null ? new HitTestResultImpl(htr) : null;
    }

    @Override
    public String getOriginalUrl() {
        // Returns the URL from the last loadTab or loadDataWithBaseUrl call, or null before either
        // has run.
        return originalUrl;
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    @Override
    public IKWebSettings getSettings() {
        return settings;
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }


    @Override
    public String getUrl() {
        // The WebView is only queried on the main thread; otherwise the last URL seen is used,
        // then the last loaded one
        String url = currentUrl;
        if (MainThread.isMainThread()) {
            url = webView.getUrl();
        }

        // Whatever its source, the candidate is validated. A valid URL is stored back into
        // currentUrl, so calling getUrl also updates the cache.
        boolean valid = UrlUtils.isUrl(url);

        if (valid) {
            currentUrl = url;
        } else {
            // On failure the cache is reset to originalUrl without validating it. If originalUrl
            // is null, an empty string is returned.
            currentUrl = originalUrl;

            if (currentUrl == null) {
                currentUrl = "";
            }
        }
        return currentUrl;
    }

    @Override
    public int getVerticalScrollRange() {
        return webView.getVerticalScrollRange();
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void pauseTimers() {
        webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }


    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearMatches() {
        webView.clearMatches();
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy harmless. The methods that use the view without a
        // check require that destroy has not run.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }


    @Override
    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
        downloadListener = listener;
    }

    @Override
    public void setFindListener(IFindListener listener) {
        findListener = listener;
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        webView.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public void setOnScrollChangedListener(IScrollListener listener) {
        webView.setOnScrollChangedListener(listener);
    }

    @Override
    public void setOnTouchEventListener(ITouchListener listener) {
        webView.setOnTouchEventListener(listener);
    }

    @Override
    public void setWebViewChromeClient(IChromeClient listener) {
        // Replaces the listener on the adapter installed in the constructor; the view's chrome
        // client itself is not replaced.
        this.chromeClient.setListener(listener);
    }

    @Override
    public void setWebViewClient(IWebViewClient listener) {
        // Same as above, for page-load events.
        this.webViewClient.setListener(listener);
    }

    /**
     * A snapshot of a platform hit-test result, exposed to callers only through IHitTestResult.
     */
    private class HitTestResultImpl implements IHitTestResult {
        private int type;
        private String extra;

        public HitTestResultImpl(WebView.HitTestResult hitTestResult) {
            this.type = hitTestResult.getType();
            this.extra = hitTestResult.getExtra();
        }

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String getExtra() {
            return extra;
        }
    }
}
