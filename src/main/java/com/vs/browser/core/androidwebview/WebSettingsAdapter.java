/*
 * Adapts the IKWebSettings interface onto one WebView's platform WebSettings, translating the
 * layout enum and passing most setters straight through. Cookie acceptance works differently: it
 * goes to the process-wide CookieManager, and on API 21 and up it also sets third-party cookie
 * acceptance for the wrapped AWebView, which is the only use of that view. The incognito flag is
 * only stored and read back; nothing here passes it on to the WebView.
 */
package com.vs.browser.core.androidwebview;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.vs.browser.core.apis.IKWebSettings;

public class WebSettingsAdapter implements IKWebSettings {

    private final WebSettings webSettings;
    /**
     * Used only for the per-view third-party cookie call in setAcceptCookie.
     */
    private final AWebView webView;
    /**
     * Tracks the value set through setIncognito; the constructor's incognito flag seeds it.
     */
    private boolean incognito;

    public WebSettingsAdapter(final AWebView webView, final WebSettings webSettings, final boolean incognito) {
        this.webView = webView;
        this.webSettings = webSettings;
        this.incognito = incognito;
    }

    private WebSettings.LayoutAlgorithm toPlatformLayoutAlgorithm(final LayoutAlgorithm algorithm) {
        // Switching on a null algorithm throws NullPointerException, so callers must pass a value;
        // any constant outside the four handled cases maps to NARROW_COLUMNS.
        switch (algorithm) {
            case NORMAL:
                return WebSettings.LayoutAlgorithm.NORMAL;
            case SINGLE_COLUMN:
                return WebSettings.LayoutAlgorithm.SINGLE_COLUMN;
            case NARROW_COLUMNS:
                return WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
            case TEXT_AUTOSIZING:
                return WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING;
            default:
                return WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
        }
    }

    @Override
    public void setMinimumFontSize(final int size) {
        webSettings.setMinimumFontSize(size);
    }

    @Override
    public void setLayoutAlgorithm(final LayoutAlgorithm algorithm) {
        webSettings.setLayoutAlgorithm(toPlatformLayoutAlgorithm(algorithm));
    }

    @Override
    public void setDefaultTextEncodingName(final String encoding) {
        webSettings.setDefaultTextEncodingName(encoding);
    }

    @Override
    public void setIncognito(final boolean incognito) {
        // Changes only the stored flag; WebSettings and cookies are left as they are.
        this.incognito = incognito;
    }

    @Override
    public boolean isIncognito() {
        return incognito;
    }

    @Override
    public String getUserAgentString() {
        // Reads the live value from WebSettings, so it reflects any earlier setUserAgentString
        // call.
        return webSettings.getUserAgentString();
    }

    @Override
    public void setMinimumLogicalFontSize(final int size) {
        webSettings.setMinimumLogicalFontSize(size);
    }

    @Override
    public void setGeolocationDatabasePath(final String path) {
        webSettings.setGeolocationDatabasePath(path);
    }

    @Override
    public void setJavaScriptEnabled(final boolean flag) {
        // Any exception from the platform is discarded, so the caller gets no sign of a failure
        // here.
        try {
            webSettings.setJavaScriptEnabled(flag);
        } catch (final Exception e) {
        }
    }

    @Override
    public void setTextZoom(final int zoom) {
        // Text zoom is a percentage on the platform, so 100 is normal size and 150 makes text half
        // again as large.
        webSettings.setTextZoom(zoom);
    }

    @Override
    public void setAppCachePath(final String appCachePath) {
        webSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setSupportZoom(final boolean enabled) {
        webSettings.setSupportZoom(enabled);
    }

    @Override
    public void setDatabasePath(final String value) {
        webSettings.setDatabasePath(value);
    }

    @Override
    public void setLoadWithOverviewMode(final boolean enabled) {
        webSettings.setLoadWithOverviewMode(enabled);
    }

    @Override
    public void setUserAgentString(final String userAgent) {
        webSettings.setUserAgentString(userAgent);
    }

    @Override
    public void setUseWideViewPort(final boolean enabled) {
        webSettings.setUseWideViewPort(enabled);
    }

    @Override
    public void setSupportMultipleWindows(final boolean enabled) {
        webSettings.setSupportMultipleWindows(enabled);
    }

    @Override
    public void setGeolocationEnabled(final boolean enabled) {
        webSettings.setGeolocationEnabled(enabled);
    }

    @Override
    public void setAppCacheEnabled(boolean enabled) {
        webSettings.setAppCacheEnabled(enabled);
    }

    @Override
    public void setDatabaseEnabled(boolean enabled) {
        webSettings.setDatabaseEnabled(true);
    }

    @Override
    public void setDomStorageEnabled(boolean enabled) {
        webSettings.setDomStorageEnabled(true);
    }

    @Override
    public void setSaveFormData(boolean enabled) {
        webSettings.setSaveFormData(enabled);
    }

    @Override
    public void setSavePassword(boolean enabled) {
        webSettings.setSavePassword(enabled);
    }

    @Override
    public void setAcceptCookie(boolean enabled) {
        // Cookie acceptance is a global switch: it applies to every WebView in the process, not
        // just this one.
        CookieManager.getInstance().setAcceptCookie(enabled);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Third-party acceptance is set per view and exists only from API 21; below that, only
            // the global switch changes.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, enabled);
        }
    }

    @Override
    public void setBlockNetworkImage(boolean enabled) {
        webSettings.setBlockNetworkImage(enabled);
    }

    @Override
    public void setLoadsImagesAutomatically(final boolean load) {
        webSettings.setLoadsImagesAutomatically(load);
    }

}
