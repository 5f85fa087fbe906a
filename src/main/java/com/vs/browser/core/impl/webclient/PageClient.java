/*
 * Receives the web view's page and chrome callbacks for one tab and turns them into tab
 * notifications, injected page scripts and user dialogs. Load events move through `onPageStarted`,
 * `onProgressChanged`, `onReceivedTitle` and `onPageFinished`; these report to the tab and reapply
 * night mode or page color, and `onPageStarted` resets the per-page SSL and JavaScript-interface
 * flags. URL, request and resource callbacks apply blocking rules, launch external apps and post
 * sniffed video. SSL callbacks feed the shared `securityLevel`. Upload requests are delegated to a
 * fresh `FileChooserHelper` whose result arrives through `onActivityResult`. `destroy` detaches
 * the tab, cancels a pending upload and removes the interface.
 */
package com.vs.browser.core.impl.webclient;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.base.log.Logger;
import com.vs.a.util.MainThread;
import com.vs.a.util.MarketUtils;
import com.vs.a.util.ResourceUtils;
import com.vs.base.util.SchemeUtils;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.R;
import com.vs.browser.core.apis.IChromeClient;
import com.vs.browser.core.apis.IKWebSettings;
import com.vs.browser.core.apis.IKWebView;
import com.vs.browser.core.apis.IHttpAuthHandler;
import com.vs.browser.core.impl.httpauth.HttpAuthDialog;
import com.vs.browser.core.impl.script.SnifferJsInterface;
import com.vs.browser.core.impl.adblock.filter.AdBlockManager;
import com.vs.browser.core.impl.nightmode.NightModeScripts;
import com.vs.browser.core.impl.script.pagestyle.PageStyleScripts;
import com.vs.browser.core.impl.sniffer.SniffedMedia;
import com.vs.browser.core.impl.sniffer.VideoSnifferScripts;
import com.vs.browser.core.impl.sniffer.VideoSnifferUtils;
import com.vs.browser.core.impl.viewport.ViewportScripts;
import com.vs.browser.core.impl.settings.PageStyleListener;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.ssl.SslErrorHelper;
import com.vs.browser.core.impl.ssl.SslErrorHelper.SslDecisionListener;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tab.TabLoadParams;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.util.UrlFilterUtils;
import com.vs.browser.core.impl.view.KWebPage;

/**
 * 网页与浏览器内核回调的处理类
 */
public class PageClient extends DefaultWebListener implements IChromeClient, PageStyleListener {
    /**
     * Error page markup, read once on first use and then shared by every instance because the
     * field is static.
     */
    private static String errorPageHtml = null;
    private final Context appContext;
    private final Activity activity;
    private final IKWebView webView;
    private final IKWebSettings webSettings;
    private final SharedPrefsWebSettings appSettings;
    private final AdBlockManager adFilter;
    /**
     * Object exposed to page JavaScript under the name "PureBrowser" by `attachPureBrowser`.
     */
    private SnifferJsInterface pureBrowserHandler;
    private Tab tabController;
    private TabLoadParams loadParams;
    private String pageTitle;
    private String pageUrl;
    private boolean loading;
    private Bitmap favicon;
    private FullscreenVideoHelper customViewHelper;
    private FileChooserHelper fileChooser;
    /**
     * Both flags are reset in `onPageStarted`. Once the dialog has been shown, later SSL errors on
     * the same page either proceed, when the user accepted, or are cancelled, while the decision
     * is pending or after a refusal.
     */
    private boolean sslDialogShown;
    private boolean sslErrorProcessed;
    private boolean destroyed = false;
    /**
     * Whether the JavaScript interface is registered for the current page; cleared in
     * `onPageStarted` so that the next progress or start callback registers it again.
     */
    private boolean pureBrowserAttached;
    /**
     * Set in this class to 0 or 1 by scheme in `shouldOverrideUrlLoading`, to 2 for an SSL error
     * on another URL while the level is 1, to 3 for an error on the page URL itself, and back to 0
     * when the user refuses.
     */
    private int securityLevel = 0;

    public PageClient(Activity activity, Tab tabController, IKWebView webView) {
        appContext = activity.getApplicationContext();
        this.activity = activity;
        this.tabController = tabController;
        this.webView = webView;
        this.pureBrowserHandler = new SnifferJsInterface(appContext, webView);

        webSettings = webView.getSettings();
        appSettings = (SharedPrefsWebSettings) CoreManager.getInstance().getSettings();
        adFilter = AdBlockManager.getInstance();
    }

    /**
     * 处理调用外部应用，返回应用是否被处理
     */
    private boolean openExternalUrl(Context context, boolean nightMode, String url) {
        // Every return in this method is true, including the one after a caught exception, so the
        // caller always treats the URL as handled here.
        try {
            // A URL that matches a third-party-app rule is swallowed without opening anything.
            if (adFilter.containsThirdAppRule(url)) {
                return true;
            }
            if (SchemeUtils.handleScheme(context, url)) {
                return true;
            }

            PackageManager packageManager = context.getPackageManager();
            // The URL is parsed as an intent: URI. Clearing the component and selector and adding
            // BROWSABLE keeps the page from naming a specific activity, so only activities that
            // accept browsable links can match.
            final Intent intent = Intent.parseUri(url,
                    Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            final ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (info != null) {   //应用存在
                PackageInfo packageInfo = packageManager.getPackageInfo(info.activityInfo.packageName,
                        PackageManager.GET_ACTIVITIES);
                // Apps installed as system apps open at once; for any other app the user has to
                // confirm in a dialog that shows the app's label.
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    //系统应用自动打开
                    context.startActivity(intent);
                    return true;
                }

                String name = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                String content = String.format(context.getString(R.string.hint_open_third_app_content), name);
                new MaterialDialog.Builder(context)
                        .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                        .title(R.string.hint_open_third_app_title)
                        .content(content)
                        .positiveText(R.string.open)
                        .negativeText(R.string.cancel)
                        .onAny(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (which == DialogAction.POSITIVE) {
                                    try {
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException ae) {
                                        // Do nothing
                                    }
                                }
                            }
                        })
                        .show();
            } else { //应用不存在
                // No activity matched: if the intent names a package, its store page is opened
                // instead (for example an intent: URI that carries package=com.example).
                String pkgName = intent.getPackage();
                if (!TextUtils.isEmpty(pkgName)) {
                    MarketUtils.openMarketPage(appContext, pkgName);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * return true 表明URL被处理
     */
    private boolean handleUrlLoading(String url) {
        // Because `openExternalUrl` always returns true, this returns false only for URLs that
        // `UrlFilterUtils` blocks.
        return !UrlFilterUtils.isBlockedUrl(url) && openExternalUrl(activity, appSettings.isNightMode(), url);
    }

    private void removePureBrowser() {
        if (pureBrowserAttached) {
            // The name must match the one used in `attachPureBrowser`, or the interface would stay
            // registered.
            webView.removeJavascriptInterface("PureBrowser");
            pureBrowserAttached = false;
        }
    }

    private String getErrorPageHtml() {
        if (errorPageHtml == null) {
            errorPageHtml = ResourceUtils.readRawResourceText(appContext, R.raw.errorpage);
        }
        return errorPageHtml;
    }

    @Override
    public void onCloseWindow() {

    }

    /**
     * 当缩放改变时通知
     */
    @Override
    public void onScaleChanged(float oldScale, float newScale) {
        super.onScaleChanged(oldScale, newScale);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        // The interface is re-attached here as well, since `onPageStarted` may clear the flag
        // after an earlier attach.
        if (tabController != null) {
            tabController.notifyProgress(newProgress);
        }
        attachPureBrowser();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 11 is the one `FileChooserHelper` uses for its launches; other codes
            // are ignored.
            case 11:
                if (fileChooser != null) {
                    fileChooser.onFileChooserResult(resultCode, data);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceivedIcon(Bitmap icon) {
        // `sameAs` compares pixels, so repeated deliveries of an identical icon are neither saved
        // again nor re-announced.
        if (icon != null && (favicon == null || !favicon.sameAs(icon))) {
            favicon = icon;
            if (tabController != null) {
                // Icons are stored for the current URL only outside incognito, whether incognito
                // comes from the view settings or from the app setting; the tab is notified in
                // both cases.
                if (!webSettings.isIncognito() && !appSettings.isIncognitoMode()) {
                    MainThread.post(new SaveIconTask(appContext, webView.getUrl(), icon));
                }
                tabController.notifyFaviconChanged();
            }
        }
    }

    @Override
    public void handleSslError(SslError error) {
        if (error != null && !TextUtils.isEmpty(error.getUrl())) {
            if (error.getUrl().equals(getPageUrl())) {
                setSecurityLevel(3); //本网页就报错
            } else if (getSecurityLevel() == 1) {
                setSecurityLevel(2); //子资源报错
            }
        }
    }

    @Override
    public void onShowCustomViewWithOrientation(View view, int requestedOrientation,
                                                WebChromeClient.CustomViewCallback callback) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // The fullscreen helper is created lazily wherever it is first needed, so any of the four
        // video callbacks may be the one that creates it.
        if (customViewHelper == null) {
            customViewHelper = new FullscreenVideoHelper(activity);
        }
        customViewHelper.enterFullscreen(view, callback);
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, final SslError error) {
        Logger.log("mShowSSLDlg=" + sslDialogShown + " mSSlErrorProcessed=" + sslErrorProcessed);
        // Three cases: dialog shown and accepted, proceed silently; dialog shown without an
        // acceptance, cancel; no dialog yet, ask the user once for this page.
        if (sslDialogShown && sslErrorProcessed) {
            handler.proceed();
            handleSslError(error);
        } else if (sslDialogShown) {
            handler.cancel();
        } else {
            // The helper's return value records whether a dialog was actually shown; the user's
            // choice arrives later through the listener.
            sslDialogShown = SslErrorHelper.handleSslError(activity, appSettings.isNightMode(), handler, error, new SslDecisionListener() {
                @Override
                public void onDecision(boolean decision) {
                    // The decision can arrive after `destroy`, when the view must no longer be
                    // touched.
                    if (!destroyed) {
                        try {
                            // Remembering the choice decides whether the next SSL error on this
                            // page proceeds or is cancelled.
                            sslErrorProcessed = decision;
                            if (decision) {
                                handleSslError(error);
                            } else {
                                webView.stopLoading();
                                setSecurityLevel(0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // A fresh helper per request means a new upload is never blocked by an earlier helper's
        // stored callback.
        fileChooser = new FileChooserHelper(activity);
        fileChooser.openFileChooser(uploadFile, acceptType);
    }

    @Override
    public void onReceivedHttpAuthRequest(IHttpAuthHandler handler) {
        HttpAuthDialog.show(activity, handler, appSettings.isNightMode());
    }

    @Override
    public void onReceivedError(IKWebView view, int errorCode, String description,
                                String failingUrl) {
        // Marks the end of loading and lets the tab react to the error code before any error page
        // is shown.
        loading = false;
        if (null != tabController) {
            tabController.notifyReceivedError(errorCode);
        }
        String url = view.getUrl();
        Logger.log("onReceivedError errorpage=%d,%s,%s,%s", errorCode, description, url, failingUrl);
        // Only a main-frame failure on an http or https URL is replaced: the failing URL must
        // equal the view's current URL, so failed subresources keep the page.
        if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")
                && failingUrl.equals(url)) {
            view.stopLoading();
            String errorPage = getErrorPageHtml();
            // The failing URL serves as both base URL and history URL, so history and reload still
            // point at the page that failed.
            view.loadDataWithBaseUrl(failingUrl, errorPage, "text/html", "utf-8",
                    failingUrl);
        }
    }

    public void setLoadParams(TabLoadParams params) {
        loadParams = params;
    }

    @Override
    public void onReceivedTitle(String title) {
        pageTitle = title;
        if (tabController != null) {
            tabController.notifyNavigationChanged();
        }
        // Night mode takes precedence; the page color script runs only when the chosen color is
        // not white. The same choice is repeated on page start, history update and page finish.
        if (appSettings.isNightMode()) {
            NightModeScripts.applyNightMode(appContext, webView, true);
        } else if (!appSettings.isWhiteWebPageColor()) {
            PageStyleScripts.applyPageStyle(appContext, webView, appSettings.getWebPageColor());
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        Logger.log("onPageStarted url=%s", url);
        // Each new page starts loading with no SSL decision and no JavaScript interface
        // registered.
        pageUrl = url;
        loading = true;
        sslDialogShown = false;
        sslErrorProcessed = false;
        pureBrowserAttached = false;

        if (tabController != null) {
            tabController.notifyPageStarted();
        }
        boolean nightMode = appSettings.isNightMode();
        // Painting the view background black or white avoids a flash of the opposite color before
        // the page's own content draws.
        webView.getView().setBackgroundColor(nightMode ? Color.BLACK : Color.WHITE);
        if (nightMode) {
            NightModeScripts.applyNightMode(appContext, webView, true);
        } else if (!appSettings.isWhiteWebPageColor()) {
            PageStyleScripts.applyPageStyle(appContext, webView, appSettings.getWebPageColor());
        }
        attachPureBrowser();
    }

    /**
     * 处理定位权限请求
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        GeolocationHelper.handleGeolocation(activity, appSettings.isNightMode(), origin, callback);
    }

    @Override
    public void doUpdateVisitedHistory(String url, boolean isReload) {
        if (appSettings.isNightMode()) {
            NightModeScripts.applyNightMode(appContext, webView, true);
        } else if (!appSettings.isWhiteWebPageColor()) {
            PageStyleScripts.applyPageStyle(appContext, webView, appSettings.getWebPageColor());
        }
    }

    @Override
    public void onNightModeChanged(boolean enable) {
        if (webView != null) {
            if (enable || appSettings.isWhiteWebPageColor()) {
                NightModeScripts.applyNightMode(appContext, webView, enable);
            } else {
                PageStyleScripts.applyPageStyle(appContext, webView, appSettings.getWebPageColor());
            }
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(KeyEvent event) {
        return super.shouldOverrideKeyEvent(event);
    }

    @Override
    public boolean onCreateWindow(View view, boolean dialog, boolean userGesture, Message resultMsg) {
        // Only windows opened by a user gesture become tabs; returning false otherwise tells the
        // web view that no window was created.
        if (userGesture) {
            try {
                boolean incognito = webSettings.isIncognito() || appSettings.isIncognitoMode();
                // A new tab is opened from the current one, with a placeholder URL, and keeps
                // incognito when either incognito source is on.
                final Tab tab = CoreManager.getInstance().getTabModel().openTab("v://newwindow/",
                        TabModel.TabLaunchType.FROM_LINK, tabController, incognito);
                if (tab != null) {
                    // The new tab's WebView is handed back through the transport message, and
                    // sending that message lets the engine load the popup there.
                    WebView providerView = (WebView) ((KWebPage) tab.getPage()).getProviderView();
                    if (providerView != null) {
                        ((WebView.WebViewTransport) resultMsg.obj).setWebView(providerView);
                        resultMsg.sendToTarget();

                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        fileChooser = new FileChooserHelper(activity);
        fileChooser.openFileChooser(filePathCallback, fileChooserParams);

        return true;
    }

    @Override
    public boolean onJsBeforeUnload(String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        // When popups are blocked, the prompt is cancelled and true is returned so no dialog
        // appears; otherwise false leaves the prompt to the default handling. The alert and
        // confirm handlers below follow the same rule.
        boolean disallow = appSettings.isBlockPopupWindow();
        if (result != null && disallow) {
            result.cancel();
        }
        //如果禁止则返回True, 否则返回false
        return disallow;
    }

    @Override
    public void onHideCustomView() {
        if (customViewHelper == null) {
            customViewHelper = new FullscreenVideoHelper(activity);
        }
        customViewHelper.exitFullscreen();
    }

    /**
     * Every change is pushed to the tab, even when the value is unchanged, so the security
     * indicator can refresh.
     */
    public void setSecurityLevel(int securityLevel) {
        this.securityLevel = securityLevel;

        if (tabController != null) {
            tabController.notifySecurityChanged();
        }
    }

    @Override
    public void onPageFinished(String url) {
        Logger.log("onPageFinished url=%s", url);
        pageUrl = url;
        loading = false;
        //主动通知控制类页面加载完成
        if (tabController != null) {
            tabController.notifyPageFinished();
        }

        // History is written only outside incognito and only for http or https URLs, with the
        // title last stored from `onReceivedTitle`.
        if (!webSettings.isIncognito() && !appSettings.isIncognitoMode()) {
            String lastUrl = webView.getUrl();
            if (!TextUtils.isEmpty(lastUrl) && lastUrl.startsWith("http")) {
                MainThread.post(new HistoryRecordTask(appContext, pageTitle, lastUrl));
            }
        }

        //执行进入夜间模式
        if (appSettings.isNightMode()) {
            NightModeScripts.applyNightMode(appContext, webView, true);
        } else if (!appSettings.isWhiteWebPageColor()) {
            PageStyleScripts.applyPageStyle(appContext, webView, appSettings.getWebPageColor());
        }

        // On http pages with ad blocking on, the blocked count is reported first and the CSS and
        // marking rules are applied after the other scripts.
        if (url.startsWith("http") && appSettings.isAdBlock()) {
            adFilter.reportBlockedCount(appSettings, tabController);
        }
        //应用视频嗅探脚本
        if (appSettings.isResourcesSniffer()) {
            VideoSnifferScripts.applyVideoSniffer(appContext, webView);
        }
        //应用强制缩放脚本
        boolean supportZoom = appSettings.isForceZoom();
        if (supportZoom) {
            ViewportScripts.applyForceZoom(appContext, webView, supportZoom);
        }
        //应用自定义视口脚本
        if (tabController != null && tabController.isDesktopMode()) {
            ViewportScripts.applyCustomViewport(appContext, webView);
        }
        //应用本地广告过滤规则
        if (url.startsWith("http") && appSettings.isAdBlock()) {
            adFilter.applyCssBlock(webView, url);
            adFilter.applyMarkAd(webView, url);
        }
    }

    @Override
    public boolean onJsAlert(String url, String message, JsResult result) {
        boolean disallow = appSettings.isBlockPopupWindow();
        if (result != null && disallow) {
            result.cancel();
        }
        return disallow;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (customViewHelper == null) {
            customViewHelper = new FullscreenVideoHelper(activity);
        }
        return customViewHelper.getDefaultVideoPoster();
    }

    @Override
    public void onLoadResource(final String url) {
        if (!appSettings.isResourcesSniffer()) {
            return;
        }
        try {
            // The extension is taken from the adjusted URL, while the video-type, host and
            // duplicate checks below use the raw URL.
            String safeUrl = VideoSnifferUtils.fixBravoTubeUrl(url);
            String ext = VideoSnifferUtils.getVideoExtension(safeUrl);
            MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
            final String mime = mimeMap.getMimeTypeFromExtension(ext);

            // Posts only video resources from hosts that are not excluded and not already sniffed
            // for the current page URL.
            if (VideoSnifferUtils.isVideoMimeType(url, mime) && !VideoSnifferUtils.isExcludedHost(url)
                    && !VideoSnifferUtils.isDuplicateSniff(url, getPageUrl())) {
                // The event is built on the main thread, so the title and URL it carries are read
                // at posting time rather than at load time.
                MainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AppState.getInstance().post(new TaggedValue(1281,
                                    new SniffedMedia(getPageTitle(), getPageUrl(), 0, url, mime)));
                        } catch (Exception ignored) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onJsConfirm(String url, String message, JsResult result) {
        boolean disallow = appSettings.isBlockPopupWindow();
        if (result != null && disallow) {
            result.cancel();
        }
        return disallow;
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (customViewHelper == null) {
            customViewHelper = new FullscreenVideoHelper(activity);
        }
        return customViewHelper.getVideoLoadingProgressView();
    }

    @Override
    public boolean onJsTimeout() {
        return false;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {

    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        boolean ret = handleUrlLoading(url);

        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // Sets the level from the scheme before the page starts: 1 for https, 0 for http;
            // other schemes leave it unchanged.
            setSecurityLevel(UrlUtils.isHttps(url) ? 1 : 0);
        }
        return ret;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(String url) {
        // Local ad rules are skipped when either the original URL or the current URL of the view
        // is whitelisted, and for any non-http request.
        if (url.startsWith("http") && appSettings.isAdBlock()
                && !adFilter.isWhiteListedUrl(webView.getOriginalUrl())
                && !adFilter.isWhiteListedUrl(webView.getUrl())) { //应用本地广告规则
            return adFilter.shouldIntercept(webView.getUrl(), url);
        } else {
            return super.shouldInterceptRequest(url);
        }
    }

    public void destroy() {
        // Set first so that an SSL decision arriving late does nothing.
        destroyed = true;
        tabController = null;
        // A chooser still open receives a cancel, which releases the page's upload callback before
        // the helper is dropped.
        dismissFileChooser();
        removePureBrowser();
    }

    /**
     * 注册 PureBrowser JS 接口
     */
    public void attachPureBrowser() {
        // The flag prevents registering the same interface twice during one page load.
        if (!pureBrowserAttached) {
            webView.addJavascriptInterface(pureBrowserHandler, "PureBrowser");
            pureBrowserAttached = true;
        }
    }

    public String getPageTitle() {
        // Both getters refresh the cached value from the view when one exists and otherwise return
        // the last stored value.
        if (webView != null) {
            pageTitle = webView.getTitle();
        }
        return pageTitle;
    }

    public String getPageUrl() {
        if (webView != null) {
            pageUrl = webView.getUrl();
        }
        return pageUrl;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public int getSecurityLevel() {
        return securityLevel;
    }

    /**
     * 判断是否正在加载
     */
    public boolean isLoading() {
        return loading;
    }

    public void dismissFileChooser() {
        // Only an upload that has not been delivered is cancelled. If the helper is waiting on its
        // fallback launch, the cancel only clears that flag and no callback runs.
        if (fileChooser != null && !fileChooser.isUploadDone()) {
            fileChooser.onFileChooserResult(Activity.RESULT_CANCELED, null);
            fileChooser = null;
        }
    }
}
