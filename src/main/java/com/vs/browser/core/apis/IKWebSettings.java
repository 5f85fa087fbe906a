/*
 * Declares the settings a browser tab can change on its web view; most mirror platform WebSettings
 * setters. WebViewImpl implements it with a WebSettingsAdapter built from the view's settings and
 * the incognito flag.
 */
package com.vs.browser.core.apis;

/**
 * IKWebSettings - Interface for web view settings
 */
public interface IKWebSettings {

    void setAppCachePath(String path);

    void setSaveFormData(boolean save);

    void setUseWideViewPort(boolean use);

    void setUserAgentString(String userAgent);

    void setSupportZoom(boolean enabled);

    void setSavePassword(boolean enabled);

    void setDatabasePath(String dbPath);

    void setGeolocationDatabasePath(String path);

    void setDatabaseEnabled(boolean enabled);

    void setLoadWithOverviewMode(boolean enabled);

    void setAcceptCookie(boolean accept);

    void setDomStorageEnabled(boolean enabled);

    /**
     * Not a platform WebSettings option; the incognito state is carried by the settings object
     * itself.
     */
    void setIncognito(boolean enabled);

    /**
     * Reports the incognito flag, so callers can read it back after setIncognito.
     */
    boolean isIncognito();

    String getUserAgentString();

    void setDefaultTextEncodingName(String encoding);

    void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    void setJavaScriptEnabled(boolean enabled);

    void setGeolocationEnabled(boolean enabled);

    void setMinimumFontSize(int minSize);

    void setTextZoom(int zoom);

    void setBlockNetworkImage(boolean enabled);

    void setLoadsImagesAutomatically(boolean load);

    void setAppCacheEnabled(boolean enabled);

    void setMinimumLogicalFontSize(int size);

    void setSupportMultipleWindows(boolean support);

    /**
     * Mirrors the platform layout algorithm names, so callers do not depend on the platform enum.
     */
    enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }
}
