package com.vs.browser.core.apis;

/**
 * IKWebSettings - Interface for web view settings
 */
public interface IKWebSettings {

    /**
     * Takes the cache mode as a string; which values are accepted is decided by the
     * implementation.
     */
    void setCacheMode(String cacheMode);

    void setAllowContentAccess(boolean allow);

    void setAllowFileAccess(boolean allow);

    void setAppCachePath(String path);

    void setBuiltInZoomControls(boolean enabled);

    void setDatabaseEnabled(boolean enabled);

    void setDatabasePath(String dbPath);

    void setDefaultTextEncoding(String encoding);

    void setDisplayZoomControls(boolean enabled);

    void setDomStorageEnabled(boolean enabled);

    void setGeolocationEnabled(boolean geolocation);

    void setJavaScriptCanOpenWindowsAutomatically(boolean allow);

    void setJavaScriptEnabled(boolean enabled);

    /**
     * Reports the current JavaScript setting, so callers can read it back after
     * setJavaScriptEnabled.
     */
    boolean isJavaScriptEnabled();

    String getUserAgentString();

    void setUserAgentString(String userAgent);

    void setLayoutAlgorithm(LayoutAlgorithm layoutAlgorithm);

    void setLoadsImagesAutomatically(boolean b);

    void setLoadWithOverviewMode(boolean overview);

    void setMinimumFontSize(int minSize);

    void setMinimumLogicalFontSize(int minLogicalFontSize);

    void setPluginsEnabled(boolean enabled);

    void setSupportMultipleWindows(boolean support);

    void setSupportZoom(boolean support);

    void setTextZoom(int zoom);

    void setUseWideViewPort(boolean use);

    /**
     * Engine-neutral counterpart of the WebView layout algorithms; implementations map each value
     * to their engine's own type.
     */
    enum LayoutAlgorithm {
        NORMAL,
        SINGLE_COLUMN,
        NARROW_COLUMNS,
        TEXT_AUTOSIZING
    }
}
