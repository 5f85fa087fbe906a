package com.vs.browser.core.apis;

/**
 * Clears the data a web view stores.
 */
public interface IWebDataCleaner {
    /**
     * Each call clears one kind of data, so a full wipe needs all six calls.
     */
    void clearCache();
    void clearHistory();
    void clearPasswords();
    void clearGeolocationPermissions();
    void clearFormData();
    void clearHttpAuthUsernamePassword();
}
