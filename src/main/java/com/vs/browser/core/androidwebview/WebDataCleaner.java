/*
 * Clears browser data on request: cookies, app-cache files, web storage, icons, the WebView cache,
 * geolocation grants, saved passwords, HTTP auth credentials, form data and the browser's own
 * history. Most methods call a single platform store. clearCache chains several steps inside one
 * try, so a failure partway through skips the remaining steps.
 */
package com.vs.browser.core.androidwebview;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewDatabase;

import com.vs.browser.core.apis.IWebDataCleaner;
import com.vs.browser.core.db.BrowserDatabase;

import java.io.File;

/**
 * WebView data controller.
 * <p>
 * Used to clear data stored by WebView.
 */
public class WebDataCleaner implements IWebDataCleaner {
    /**
     * Walks the directory tree depth first, deletes each entry whose last-modified time is before
     * olderThan, and returns how many deletes succeeded. A subdirectory is emptied before its own
     * delete is tried, because a non-empty directory cannot be deleted. An exception ends the loop
     * for that directory only, and the count so far is kept. A null or non-directory target
     * returns 0. Example: with olderThan 2000, a file modified at 1500 is deleted and counted,
     * while one modified at 2500 stays.
     */
    private static int deleteOldFiles(final File target, final long olderThan) {
        int deletedFiles = 0;
        if (target != null && target.isDirectory()) {
            try {
                for (final File file : target.listFiles()) {
                    if (file.isDirectory()) {
                        deletedFiles += deleteOldFiles(file, olderThan);
                    }
                    if (file.lastModified() < olderThan) {
                        if (file.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (final Exception e) {
                //do nothing
            }
        }
        return deletedFiles;
    }

    /**
     * Context to load WebView and CookieManager from
     */
    private Context context;
    /**
     * Database holding saved form data, passwords and HTTP auth credentials
     */
    private WebViewDatabase webViewDatabase;

    /**
     * Creates new instance of this WebView controller
     */
    public WebDataCleaner(Context context) {
        this.context = context;
        this.webViewDatabase = WebViewDatabase.getInstance(context);
    }

    @Override
    public void clearCache() {
        try {
            final String path = context.getDir("appcache", Context.MODE_PRIVATE).getPath();
            // Using the current time as the cutoff deletes everything under the app-cache
            // directory that was last changed before this call.
            deleteOldFiles(new File(path), System.currentTimeMillis());
            CookieManager.getInstance().removeAllCookie();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                WebIconDatabase.getInstance().removeAllIcons();
            }
            clearWebStorage();
            // A throwaway WebView is created only to call clearCache(true), which also removes the
            // disk cache, and is destroyed right after.
            WebView view = new WebView(this.context);
            view.clearCache(true);
            view.destroy();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public void clearWebStorage() {
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    public void clearGeolocationPermissions() {
        GeolocationPermissions.getInstance().clearAll();
    }

    @Override
    public void clearPasswords() {
        try {
            webViewDatabase.clearUsernamePassword();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHttpAuthUsernamePassword() {
        try {
            webViewDatabase.clearHttpAuthUsernamePassword();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearFormData() {
        try {
            webViewDatabase.clearFormData();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearHistory() {
        // History lives in BrowserDatabase, which CoreManager initialises at start-up, not in
        // WebView storage.
        BrowserDatabase.getInstance().clearHistory();
    }
}
