/*
 * Turns an intent into a browser action according to its action string. The custom open-URL action
 * loads in the current tab or a new one, web search builds a URL from the configured engine, VIEW
 * opens a new normal tab, and the download-notification action opens the download manager after
 * 500 ms. Any other action loads a url extra if it is a URL. It keeps no state and works only on
 * the selector passed in.
 */
package com.vs.browser;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Locale;

import com.vs.base.log.Logger;
import com.vs.a.util.MainThread;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tab.TabLoadParams;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;

public class IntentRouter {

    /**
     * Example: "  JavaScript:x" trims and lowercases to "javascript:x" and matches. A null url
     * would throw NullPointerException, so callers check for empty first.
     */
    private static boolean isJavaScriptUrl(String url) {
        return url.trim().toLowerCase(Locale.US).startsWith("javascript");
    }

    public static void handleIntent(final Context context, TabModelSelector model, final Intent intent) {
        String action = intent.getAction();
        Logger.log("action=%s", action);
        if ("com.calnevia.browser.intent.OPENURL".equals(action)) {
            String url = intent.getDataString();
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("v://")) {
                    url = url.substring("v://".length());
                }
                if (isJavaScriptUrl(url)) {
                    return;
                }
                boolean inNewTab = intent.getBooleanExtra("InNewTab", false);
                if (inNewTab) {
                    // Tabs opened by this action follow the current incognito mode, while VIEW
                    // intents always open a normal tab.
                    model.openTab(url, TabModel.TabLaunchType.FROM_MENU_OR_OVERVIEW,
                            model.getCurrentTab(), model.isIncognito());
                } else {
                    Tab currentTab = model.getCurrentTab();
                    // With no current tab, the URL is dropped.
                    if (currentTab != null) {
                        currentTab.loadUrl(url);
                    }
                }
            }
        } else if (Intent.ACTION_WEB_SEARCH.equals(action)) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                // A failure while building the search URL is printed and ignored, leaving the
                // current page unchanged.
                try {
                    String url = DataProvider.getInstance().getSearchEngineProvider()
                            .getSearchUrl(DataProvider.getInstance().getSettings().getSearch(), query);
                    Tab currentTab = model.getCurrentTab();
                    if (currentTab != null) {
                        currentTab.loadRequest(new TabLoadParams(url));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            String url = intent.getDataString();
            // The JavaScript check runs only on a non-empty string, so null never reaches it.
            if (!TextUtils.isEmpty(url) && !isJavaScriptUrl(url)) {
                model.openTab(url, TabModel.TabLaunchType.FROM_EXTERNAL_APP,
                        model.getCurrentTab(), false);
            }
        } else if ("com.calnevia.browser.intent.action.DOWNLOAD_NOTIFICATION".equals(action)) {
            // handle the download notification after a short delay
            MainThread.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs on the main thread 500 ms later with the
                                            // captured context and intent, and reads night mode at
                                            // that moment.
                                            DownloadMenuDialog.openDownloadManager(context, intent, DataProvider.getInstance().getSettings().isNightMode());
                                        }
                                    }, 500
            );
        } else {
            String url = intent.getStringExtra("url");
            // The url extra is used only if UrlUtils accepts it. It is then normalized before
            // loading into the current tab.
            if (UrlUtils.isUrl(url)) {
                Tab currentTab = model.getCurrentTab();
                if (currentTab != null) {
                    currentTab.loadRequest(new TabLoadParams(UrlUtils.normalizeUrl(url)));
                }
            }
        }
    }
}
