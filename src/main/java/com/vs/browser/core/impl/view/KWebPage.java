/*
 * Hosts one browser page for a tab. It is a FrameLayout that holds a pull-to-refresh layout, and
 * once the web view is built, that layout holds the view. Most interface methods forward to the
 * inner web view or to its page client. Construction builds only the refresh layout; a
 * loadTab(title, ...) or loadUrl overload then stores the tab, activity and load params and either
 * builds the web view at once or leaves it for the first onResume, reached through onShow or
 * setActive(true). Each touch-down records a static anchor point, and a long press uses it to
 * place a link or image context menu whose data arrives asynchronously through
 * requestFocusNodeHref.
 */
package com.vs.browser.core.impl.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.vs.a.util.UrlUtils;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.R;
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
import com.vs.browser.core.impl.download.DownloadStarter;
import com.vs.browser.core.impl.contextmenu.ContextMenuActions;
import com.vs.browser.core.impl.contextmenu.ContextMenuHandler;
import com.vs.browser.core.impl.contextmenu.ContextMenuInfo;
import com.vs.browser.core.impl.webclient.PageClient;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tab.TabLoadParams;
import com.vs.browser.core.impl.tab.TabPage;
import com.vs.browser.core.impl.viewport.ViewportScripts;

/**
 * Wraps one IKWebView inside a SwipeRefreshLayout and forwards calls to it; until initWebPage
 * runs, webView and pageClient are null and most calls do nothing or return a default.
 */
public class KWebPage extends FrameLayout implements IKWebView, TabPage {
    /**
     * Static, so every instance shows its context menu at the same coordinates: where the last
     * touch went down, written by dispatchTouchEvent.
     */
    protected static int anchorX;
    protected static int anchorY;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Shared settings read for night mode, page colour, pull-to-refresh and ad blocking; the same
     * instance registers and unregisters the web view's settings.
     */
    private SharedPrefsWebSettings appSettings = SharedPrefsWebSettings.peekInstance();
    /**
     * Last known URL, seeded by the load methods; once a page client exists, getUrl overwrites it
     * with the client's page URL on every call.
     */
    private String url;
    /**
     * Title given to the load methods; getTitle replaces it with the client's page title once the
     * client exists.
     */
    private String title;
    private IKWebView webView;
    private PageClient pageClient;
    /**
     * Load params kept between a load method and initWebPage, which sends them to both the page
     * client and the new view.
     */
    private TabLoadParams tabData;
    private Tab tab;
    private Activity activity;

    public KWebPage(@NonNull Context context) {
        this(context, null);
    }

    public KWebPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KWebPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSwipeRefresh();
    }
     /**
      * Handles a long-press hit. It skips null, unknown and editable-text hits, then asks the web
      * view for the focused node's href data and builds the menu in handleMessage when the reply
      * arrives.
      */
     private void showHitMenu(final IHitTestResult hitTestResult) {
        if (hitTestResult == null) {
            return;
        }
        // Only image hits (5, 8) and link hits (1, 7) lead to a menu; any other type reaches
        // handleMessage and shows nothing.
        final int type = hitTestResult.getType();
        if (type == WebView.HitTestResult.UNKNOWN_TYPE || type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return;
        }

        // The no-argument Handler binds to the calling thread's looper, which here is the UI
        // thread that delivered the long click, so the menu is built on that thread.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                String title = null;
                String url = null;
                String src = null;
                // The reply bundle is read under the keys title, url and src; any missing key
                // leaves its variable null.
                Bundle data = message.getData();
                if (data != null) {
                    title = data.getString("title");
                    url = data.getString("url");
                    src = data.getString("src");
                }

                // types 5 and 8 show the image menu
                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // When the reply has no src, the hit result's extra is used instead, which for
                    // image hits holds the image URL.
                    if (TextUtils.isEmpty(src))
                        src = hitTestResult.getExtra();

                    // A bare image has no enclosing link, so linkUrl is empty; an image inside a
                    // link passes the reply's url as the link.
                    String linkUrl = type == WebView.HitTestResult.IMAGE_TYPE ? "" : url;

                    // The image menu is shown only when src is non-empty and passes
                    // UrlUtils.isUrl; otherwise nothing is shown.
                    if (UrlUtils.isUrl(src) && !TextUtils.isEmpty(src)) {
                        ContextMenuInfo menu = ContextMenuInfo.create(1, getUrl(), linkUrl, title, "", src, title);
                        // The menu is anchored at the static anchorX/anchorY point from the last
                        // touch-down, and it takes night-mode and ad-block flags from the shared
                        // settings.
                        new ContextMenuHandler(activity, menu, new ContextMenuActions(tab, webView, activity))
                                .show(KWebPage.this, appSettings.isNightMode(), anchorX, anchorY, appSettings.isAdBlock());
                    }
                } else if(type == WebView.HitTestResult.ANCHOR_TYPE || type == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    // types 1 and 7 show the link menu
                    String s = TextUtils.isEmpty(url) ? hitTestResult.getExtra() : url;

                    ContextMenuInfo menu = ContextMenuInfo.create(0, getUrl(), s, title, "", src, title);
                    new ContextMenuHandler(activity, menu, new ContextMenuActions(tab, webView, activity))
                            .show(KWebPage.this, appSettings.isNightMode(), anchorX, anchorY, appSettings.isAdBlock());
                }
            }
        };

        // The message is bound to the handler above, so the reply arrives through handleMessage;
        // with no webView it is never sent and no menu appears.
        Message message = handler.obtainMessage();
        requestFocusNodeHref(message);
    }

    private void initSwipeRefresh() {
        // The trigger distance is 96 dp converted to pixels; at density 2.0, for example, the user
        // must pull 192 px before onRefresh fires.
        final int end = (int) (96 * getResources().getDisplayMetrics().density);
        refreshLayout = new SwipeRefreshLayout(getContext());
        refreshLayout.setColorSchemeResources(R.color.colorAccent12);
        // The progress circle's start and end offsets (50 and 100) are given in raw pixels and are
        // not scaled by density.
        refreshLayout.setProgressViewOffset(false, 50, 100);
        refreshLayout.setDistanceToTriggerSync(end);
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the page; the spinner it starts is stopped by the page client's
                // onPageFinished or onReceivedError overrides.
                if (webView != null)
                    webView.reload();
            }
        });
        refreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                // While the web view is scrolled down (scrollY > 0), the gesture scrolls the page
                // instead of refreshing; with no web view this returns false, so a pull may start
                // a refresh that does nothing.
                return getProviderView() != null && getProviderView().getScrollY() > 0;
            }
        });
        // Only the initial state: the flag is recomputed after every finished page and can be set
        // directly through setSwipeRefresh.
        refreshLayout.setEnabled(appSettings.isPullRefresh());
    }

    /**
     * Builds the web view, wires its clients and listeners, loads tabData and attaches it. It
     * needs activity, tab and tabData, so one of the loadTab or loadUrl overloads must run
     * first.
     */
    private void initWebPage() {
        // Night mode wins over a custom colour. Otherwise a non-white page colour is parsed as
        // opaque hex, so a stored "f0f0f0" becomes "#fff0f0f0"; a malformed value throws, is
        // caught, and leaves the background unchanged.
        if (appSettings.isNightMode()) {
            this.setBackgroundColor(Color.BLACK);
        } else if (!appSettings.isWhiteWebPageColor()) {
            try {
                this.setBackgroundColor(Color.parseColor("#ff" + appSettings.getWebPageColor()));
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }

        // The factory builds the view as incognito when the tab is, so tab must be set before this
        // runs.
        IKWebView view = CoreManager.getInstance().getWebViewFactory().createWebView(activity, tab.isIncognito());
        // Subclasses the client only to stop the refresh spinner when a load fails or finishes.
        pageClient = new PageClient(activity, tab, view) {
            @Override
            public void onReceivedError(IKWebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (refreshLayout != null)
                    refreshLayout.setRefreshing(false);
            }
            @Override
            public void onPageFinished(String url) {
                super.onPageFinished(url);
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                    // Re-enabled only when the setting is on and the URL is non-null and contains
                    // "map" nowhere; for example, a host or path containing "map" keeps
                    // pull-to-refresh off for that page.
                    refreshLayout.setEnabled(appSettings.isPullRefresh() && url != null && !url.contains("map"));
                }
            }
        };
        pageClient.setLoadParams(tabData);
        pageClient.attachPureBrowser();
        view.setWebViewClient(pageClient);
        view.setWebViewChromeClient(pageClient);
        // Every download the view reports is handed to DownloadStarter together with this page's
        // activity.
        view.setDownloadListener(new IDownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                DownloadStarter.startDownload(activity, url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
        // Returning false leaves the long click unconsumed, so the web view's own long-press
        // handling can still run alongside the menu lookup.
        view.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (webView != null) {
                    IHitTestResult result = webView.getHitTestResult();
                    showHitMenu(result);
                }
                return false;
            }
        });
        // The view's settings and this client are registered as a pair; destroy unregisters the
        // same pair.
        appSettings.registerSettings(view.getSettings(), pageClient);
        // Repeats the colour choice on the inner view, because the overridden setBackgroundColor
        // above ran while webView was still null and reached only this wrapper.
        if (appSettings.isNightMode()) {
            view.getView().setBackgroundColor(Color.BLACK);
        } else if (!appSettings.isWhiteWebPageColor()) {
            try {
                view.getView().setBackgroundColor(Color.parseColor("#ff" + appSettings.getWebPageColor()));
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        // Assigned before loadTab because loadTab does nothing while webView is null.
        webView = view;
        loadTab(tabData);
        // The view fills the refresh layout; it is attached after loading has already been
        // started.
        refreshLayout.addView(view.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void reload() {
        if (webView != null)
            webView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before the page client exists are dropped.
        if (pageClient != null)
            pageClient.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void requestFocusNodeHref(Message hrefMsg) {
        if (webView != null) {
            webView.requestFocusNodeHref(hrefMsg);
        }
    }

    @Override
    public void loadTab(TabLoadParams data) {
        // data must be non-null, because getUrl is called before any check; an empty URL or a
        // missing view loads nothing and leaves the url field unchanged.
        String url = data.getUrl();
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadTab(data);
            this.url = url;
            // Security level is 1 when UrlUtils.isHttps accepts the URL and 0 otherwise, for
            // example 1 for an https page and 0 for an http page.
            pageClient.setSecurityLevel(UrlUtils.isHttps(url) ? 1 : 0);
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        if (webView != null) {
            webView.addJavascriptInterface(object, name);
        }
    }

    /**
     * Stores the page state; with delayLoad true no web view is built until onResume, so a
     * restored tab costs nothing until it is shown.
     */
    public void loadTab(String title, TabLoadParams data, Activity mActivity, Tab tab, boolean delayLoad) {
        this.title = title;
        this.tabData = data;
        this.url = data.getUrl();
        this.tab = tab;
        this.activity = mActivity;
        if (!delayLoad) {
            initWebPage();
        }
    }

    public void loadUrl(String title, String url, Activity mActivity, Tab tab, boolean delayLoad) {
        this.title = title;
        this.url = url;
        // Wraps the bare URL in fresh load params, so it follows the same path as loadTab.
        this.tabData = new TabLoadParams(url);
        this.tab = tab;
        this.activity = mActivity;
        if (!delayLoad) {
            initWebPage();
        }
    }

    @Override
    public void loadDataWithBaseUrl(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        if (webView != null) {
            webView.loadDataWithBaseUrl(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Override
    public void evaluateScript(String script, boolean sync) {
        if (webView != null)
            webView.evaluateScript(script, sync);
    }

    @Override
    public void evaluateScriptWithCallback(String script, boolean sync, ValueCallback<String> callback) {
        if (webView != null)
            webView.evaluateScriptWithCallback(script, sync, callback);
    }

    @Override
    public void saveWebArchive(String path, boolean autoname, ICallback<String> callback) {
        if (webView != null)
            webView.saveWebArchive(path, autoname, callback);
    }

    @Override
    public void findNext(boolean forward) {
        if (webView != null)
            webView.findNext(forward);
    }

    @Override
    public void applyUserAgent(boolean desktop, boolean reloadPage) {
        if (webView != null) {
            // This local variable hides the appSettings field: the agents come from the core
            // settings, not the shared-preference settings.
            IWebSettings appSettings = CoreManager.getInstance().getSettings();
            String agent = desktop ? appSettings.getDesktopUserAgent() : appSettings.getDefaultUserAgent();
            webView.getSettings().setUserAgentString(agent);
            // Without reloadPage, the new agent applies only to later requests.
            if (reloadPage)
                webView.reload();
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if (webView != null)
            webView.removeJavascriptInterface(name);
    }

    public boolean isPageFinished() {
        // Returns false before the client exists, so this is not the same as !isLoading().
        return pageClient != null && !pageClient.isLoading();
    }

    @Override
    public void stopLoading() {
        if (webView != null)
            webView.stopLoading();
    }

    @Override
    public void findAll(String query) {
        if (webView != null)
            webView.findAll(query);
    }

    @Override
    public void goBack() {
        if (webView != null)
            webView.goBack();
    }

    @Override
    public void goForward() {
        if (webView != null)
            webView.goForward();
    }

    @Override
    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    @Override
    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    @Nullable
    @Override
    public SslCertificate getCertificate() {
        return webView != null ? webView.getCertificate() : null;
    }

    @Override
    public int getContentHeight() {
        return webView != null ? webView.getContentHeight() : 0;
    }

    @Override
    public Bitmap getFavicon() {
        return pageClient == null ? null : pageClient.getFavicon();
    }

    @Override
    public IHitTestResult getHitTestResult() {
        return webView != null ? webView.getHitTestResult() : null;
    }

    @Override
    public String getOriginalUrl() {
        // Before the view exists this returns an empty string rather than null, unlike
        // getCertificate and getHitTestResult.
        return webView != null ? webView.getOriginalUrl() : "";
    }

    @Override
    public int getProgress() {
        return webView != null ? webView.getProgress() : 0;
    }

    @Override
    public View getProviderView() {
        return webView != null ? webView.getView() : null;
    }

    @Override
    public int getSecurityLevel() {
        return pageClient == null ? 0 : pageClient.getSecurityLevel();
    }

    @Nullable
    @Override
    public IKWebSettings getSettings() {
        return webView != null ? webView.getSettings() : null;
    }

    @Override
    public String getTitle() {
        // Each call refreshes the cached title from the client; before the client exists, it
        // returns the title passed to the load method.
        if (pageClient != null) {
            title = pageClient.getPageTitle();
        }
        return title;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public String getUrl() {
        // showHitMenu also reads this as the page URL for the menu.
        if (pageClient != null) {
            url = pageClient.getPageUrl();
        }
        return url;
    }

    @Override
    public String getUserAgentString() {
        return webView == null ? "" : webView.getSettings().getUserAgentString();
    }

    @Override
    public int getVerticalScrollRange() {
        return webView != null ? webView.getVerticalScrollRange() : 0;
    }

    @NonNull
    @Override
    public View getView() {
        // Returns the wrapper itself; getProviderView returns the inner web view.
        return this;
    }

    @Override
    public void pauseTimers() {
        if (webView != null)
            webView.pauseTimers();
    }

    @Override
    public void resumeTimers() {
        if (webView != null)
            webView.resumeTimers();
    }

    @Override
    public void onPause() {
        if (webView != null)
            webView.onPause();
    }

    @Override
    public void onResume() {
        // Lazy creation for pages loaded with delayLoad; calling initWebPage also requires
        // activity and tab to be set.
        if (webView == null) {
            initWebPage();
        }
        if (webView != null)
            webView.onResume();
    }

    @Override
    public void clearFormData() {
        if (webView != null)
            webView.clearFormData();
    }

    @Override
    public void clearMatches() {
        if (webView != null)
            webView.clearMatches();
    }

    @Override
    public void destroy() {
        if (webView != null) {
            // The client is destroyed first, then the settings pair is unregistered, then the
            // view; the fields keep their references afterwards.
            if (pageClient != null)
                pageClient.destroy();
            appSettings.unregisterSettings(webView.getSettings(), pageClient);
            webView.destroy();
        }
    }

    @Override
    public boolean isDesktopUserAgent() {
        if (webView != null) {
            String agent = webView.getSettings().getUserAgentString();
            // Exact string comparison: any agent edited elsewhere, even slightly, counts as not
            // desktop.
            return CoreManager.getInstance().getSettings().getDesktopUserAgent().equals(agent);
        } else {
            return false;
        }
    }

    public boolean isSupported() {
        return true;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Colours the wrapper always and the inner view only once it exists.
        super.setBackgroundColor(color);
        if (webView != null) {
            webView.setBackgroundColor(color);
        }
    }

    @Override
    public void setDownloadListener(IDownloadListener listener) {
        if (webView != null)
            webView.setDownloadListener(listener);
    }

    @Override
    public void setFindListener(IFindListener listener) {
        if (webView != null)
            webView.setFindListener(listener);
    }

    @Override
    public void setForceZoom(boolean forceZoom) {
        if (webView != null) {
            // activity must be set; it is assigned together with webView by the load methods.
            ViewportScripts.applyForceZoom(activity.getApplicationContext(), webView, forceZoom);
        }
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        if (webView != null)
            webView.setOnLongClickListener(listener);
    }

    @Override
    public void setOnScrollChangedListener(IScrollListener listener) {
        if (webView != null)
            webView.setOnScrollChangedListener(listener);
    }

    @Override
    public void setOnTouchEventListener(ITouchListener listener) {
        if (webView != null)
            webView.setOnTouchEventListener(listener);
    }

    @Override
    public void setSwipeRefresh(boolean enable) {
        // Overridden by the next onPageFinished, which recomputes the flag from the setting and
        // the URL.
        refreshLayout.setEnabled(enable);
    }

    @Override
    public void setWebViewChromeClient(IChromeClient chromeClient) {
        if (webView != null)
            webView.setWebViewChromeClient(chromeClient);
    }

    @Override
    public void setWebViewClient(IWebViewClient webViewClient) {
        if (webView != null)
            webView.setWebViewClient(webViewClient);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Coordinates are relative to this view and truncated to int; the fields are static,
            // so the last page touched sets the point for every menu.
            anchorX = (int) ev.getX();
            anchorY = (int) ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void evaluateScript(String script, boolean sync, final ICallback<String> callback) {
        // A null callback passes a null ValueCallback, so the script runs with its result ignored.
        evaluateScriptWithCallback(script, sync, callback == null ? null : new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onResult(value);
            }
        });
    }

    @Override
    public void injectScript(String script) {
        // Runs the script with sync set to false and no callback.
        evaluateScript(script, false);
    }

    @Override
    public void setActive(boolean active) {
        setActive(active, true);
    }

    @Override
    public void setActive(boolean active, boolean show) {
        // Activating may build the web view through onResume on a page loaded with delayLoad.
        if (active) {
            onResume();
        } else {
            onPause();
        }
        // With show false only the pause/resume state changes, and visibility stays as it was.
        if (show) {
            setVisibility(active ? VISIBLE : GONE);
        }
    }

    /**
     * Shows the page; a page restored with delayLoad builds its web view here.
     */
    @Override
    public void onShow() {
        setVisibility(VISIBLE);
        onResume();
    }

    @Override
    public void onHide() {
        // Hides the page without pausing the web view; callers that need it paused use
        // setActive(false).
        setVisibility(GONE);
    }

    @Override
    public boolean isLoading() {
        return pageClient != null && pageClient.isLoading();
    }

    @Override
    public boolean isPrivate() {
        return tab != null && tab.isIncognito();
    }

    @Override
    public void clearCache() {
        // Assumes the inner view is an android WebView; true also clears the disk cache files.
        if (webView != null)
            ((WebView) webView.getView()).clearCache(true);
    }
}
