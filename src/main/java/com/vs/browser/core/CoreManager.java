/*
 * Holds the process-wide browser core: a single instance, created by init, that owns the web view
 * factory, settings, a lazily built cookie manager and data cleaner, and one tab model.
 * getInstance returns null until init has run, and getTabModel returns null until initTabModel has
 * run. The mode given to init decides, for the life of the instance, whether the cookie manager
 * and data cleaner are ever built.
 */
package com.vs.browser.core;

import android.app.Activity;
import android.content.Context;

import com.vs.browser.core.androidwebview.WebCookieManager;
import com.vs.browser.core.androidwebview.WebDataCleaner;
import com.vs.browser.core.androidwebview.WebWindowFactory;
import com.vs.browser.core.apis.ICookieManager;
import com.vs.browser.core.apis.IWebViewFactory;
import com.vs.browser.core.apis.IWebDataCleaner;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.adblock.filter.AdBlockManager;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.settings.SharedPrefsWebSettings;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.core.impl.tabmodel.TabModelImpl;

public class CoreManager {

    /**
     * Null until the first init call; nothing here resets it.
     */
    private static CoreManager instance = null;

    private TabModelSelector tabModel;
    private final Context context;
    private final IWebViewFactory webViewFactory;
    private final IWebSettings settings;
    private ICookieManager cookieManager;
    private IWebDataCleaner dataCleaner;
    private final int mode;

    private CoreManager(final Context context, final int mode) {
        this.context = context;
        this.mode = mode;

        webViewFactory = new WebWindowFactory();
        // The database and ad-block manager are set up inside the constructor, so both are ready
        // when init returns.
        BrowserDatabase.getInstance().init(this.context);
        settings = SharedPrefsWebSettings.getInstance(context);
        AdBlockManager.getInstance().init(this.context);
    }

    public static CoreManager getInstance() {
        return instance;
    }

    public static void init(final Context context, final int mode) {
        // Only the first call builds the instance; later calls keep it with its original context
        // and mode.
        if (instance == null) {
            instance = new CoreManager(context, mode);
        } else if (instance != null && instance.mode != mode) {
        }
    }

    public void initTabModel(Activity activity, int mode) {
        // A second call while a tab model exists is ignored, even with a different activity or
        // mode; releaseTabModel must run first to rebuild it.
        if (tabModel == null) {
            tabModel = new TabModelImpl(activity, mode);
        }
    }

    public IWebViewFactory getWebViewFactory() {
        return webViewFactory;
    }

    // Mode 1 gets no cookie manager.
    public ICookieManager getCookieManager() {
        // Built on the first request and then cached; with mode 1 this returns null on every call,
        // so callers must check for null.
        if (this.cookieManager == null && mode != 1) {
            this.cookieManager = new WebCookieManager(this.context);
        }
        return cookieManager;
    }

    // Mode 1 gets no data cleaner.
    public IWebDataCleaner getDataCleaner() {
        // Same lazy pattern as getCookieManager: null for mode 1, otherwise one cached instance.
        if (this.dataCleaner == null && mode != 1) {
            this.dataCleaner = new WebDataCleaner(this.context);
        }
        return dataCleaner;
    }

    public IWebSettings getSettings() {
        return settings;
    }

    public TabModelSelector getTabModel() {
        return tabModel;
    }

    public void releaseTabModel() {
        if (tabModel != null) {
            // The tab model is destroyed before the field is cleared, so getTabModel returns null
            // afterwards until initTabModel runs again.
            tabModel.destroy();
            tabModel = null;
        }
    }

}
