/*
 * Holds one app-wide set of data sources (settings, database, search engine, website, website
 * resource and theme providers), all built from the Context given to init. Callers must run init
 * before getInstance, which returns null until then. The providers reach back through getInstance
 * for the shared database and settings, so they should only be used once init has returned. Every
 * provider except the website resource one is built in the constructor. The getters hand out the
 * same objects on every call.
 */
package com.vs.browser.dataprovider;

import android.content.Context;

import com.vs.browser.database.DatabaseManager;
import com.vs.browser.dataprovider.searchengine.AssetSearchEngineProvider;
import com.vs.browser.dataprovider.searchengine.SearchEngineProvider;
import com.vs.browser.dataprovider.settings.PrefSettings;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.browser.dataprovider.theme.AssetThemeProvider;
import com.vs.browser.dataprovider.theme.ThemeProvider;
import com.vs.browser.dataprovider.website.AssetWebsiteProvider;
import com.vs.browser.dataprovider.website.WebsiteProvider;
import com.vs.browser.dataprovider.websiteres.AssetWebsiteResProvider;
import com.vs.browser.dataprovider.websiteres.WebsiteResProvider;

public class DataProvider {
    /**
     * Stays null until init runs and is then never replaced.
     */
    private static DataProvider instance = null;
    private Context context;
    private Settings settings;
    private DatabaseManager database;
    private SearchEngineProvider searchEngine;
    private WebsiteProvider websiteProvider;
    private WebsiteResProvider websiteResProvider;
    private ThemeProvider themeProvider;

    /**
     * Settings is created first because PrefSettings works out the launch mode in its constructor,
     * and the website provider reads that value later.
     */
    private DataProvider(Context context) {
        this.context = context;
        this.settings = new PrefSettings(context);
        this.database = new DatabaseManager(context);
        this.searchEngine = new AssetSearchEngineProvider(context);
        this.websiteProvider = new AssetWebsiteProvider(context);
        this.themeProvider = new AssetThemeProvider(context);
    }

    /**
     * Returns null if init has not run yet.
     */
    public static DataProvider getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance; later calls are ignored, so the Context from the
     * first call is the one every provider keeps.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new DataProvider(context);
        }
    }

    public Settings getSettings() {
        return settings;
    }

    public DatabaseManager getDatabase() {
        return database;
    }

    public SearchEngineProvider getSearchEngineProvider() {
        return searchEngine;
    }

    public WebsiteProvider getWebsiteProvider() {
        return websiteProvider;
    }

    public WebsiteResProvider getWebsiteResProvider() {
        // Created lazily: its constructor needs the database of the already initialised instance
        if (websiteResProvider == null) {
            websiteResProvider = new AssetWebsiteResProvider(context);
        }
        return websiteResProvider;
    }

    public ThemeProvider getThemeProvider() {
        return themeProvider;
    }
}
