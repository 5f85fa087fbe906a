/*
 * Hosts the search box as a full-screen activity. The caller's URL arrives as intent data and is
 * passed to the SearchInputView. The view then calls back here either to cancel or to turn its
 * text into a page load. The result opens through IntentUtils, and the activity finishes with
 * window transitions turned off both on entry and on exit.
 */
package com.vs.browser.ui.searchinput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.a.util.IntentUtils;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.CoreManager;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.searchengine.SearchEngineProvider;
import com.vs.commonview.base.BaseSwipeBackActivity;

public class SearchInputActivity extends BaseSwipeBackActivity implements SearchInputView.SearchInputCallback {
    private SearchInputView mSearchInputView;

    public static void startActivity(Context context, String query) {
        Intent intent = new Intent(context, SearchInputActivity.class);
        if (UrlUtils.isUrl(query) && !query.startsWith("v://")) {
            intent.setData(Uri.parse(query));
        }
        context.startActivity(intent);
        // Only an Activity can override transitions, so other contexts get the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ah;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSearchInputView = (SearchInputView) findViewById(R.id.jn);
        String query = null;
        if (getIntent().getData() != null) {
            query = getIntent().getDataString();
        }
        // Passing this activity as the callback links the view's buttons to cancelSearch and
        // startSearch below.
        mSearchInputView.initialize(this, query);
        mSearchInputView.setNightMode(DataProvider.getInstance().getSettings().isNightMode());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void cancelSearch() {
        hideSoftInput();
        finish();
    }

    @Override
    public void startSearch(String query) {
        // Empty or null input is ignored and the activity stays open.
        if (TextUtils.isEmpty(query)) {
            return;
        }
        String url = null;
        if (UrlUtils.isUrl(query)) {
            url = UrlUtils.normalizeUrl(query);
        } else {
            SearchEngineProvider searchEngineProvider = DataProvider.getInstance().getSearchEngineProvider();
            String searchEngine = DataProvider.getInstance().getSettings().getSearch();
            url = searchEngineProvider.getSearchUrl(searchEngine, query);
            // Only non-URL queries are saved and logged; in incognito, history is skipped but the
            // event is still logged, e.g. search_engine_Baidu.
            if (!CoreManager.getInstance().getSettings().isIncognitoMode()) {
                DataProvider.getInstance().getDatabase().saveSearchHistory(query);
            }
            AnalyticsManager.logEvent("search_engine_" + searchEngine);
        }
        hideSoftInput();
        IntentUtils.openUrl(this, url, false);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the callback and any queued suggestion request, so a delayed message cannot reach
        // this destroyed activity.
        mSearchInputView.reset();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
