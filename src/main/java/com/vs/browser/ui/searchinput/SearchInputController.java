/*
 * Shows the same search box inline, inside a container the caller supplies, instead of in a
 * separate activity. The constructor builds the view and attaches it to the container. show fills
 * in the text and animates the container in, while hide animates it out and sets it GONE only once
 * the animation ends. The view reports back through cancelSearch and startSearch, and a search
 * opens its URL through IntentUtils before hiding.
 */
package com.vs.browser.ui.searchinput;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.a.util.IntentUtils;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.CoreManager;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.searchengine.SearchEngineProvider;

public class SearchInputController implements SearchInputView.SearchInputCallback {
    private Context context;
    private SearchInputView searchInputView;
    /**
     * show, hide and isShown all act on this container's visibility, not on the view's own
     * visibility.
     */
    private final ViewGroup container;
    private Animation showAnimation;
    private Animation hideAnimation;

    public SearchInputController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        this.searchInputView = new SearchInputView(this.context);
        this.searchInputView.setCallback(this);
        this.container.addView(this.searchInputView);
        this.showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.r);
        this.hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.s);
    }

    public void hide() {
        // The listener is reinstalled on every call, replacing the previous one; the container
        // stays visible until onAnimationEnd, so isShown still returns true while the animation
        // runs.
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                container.setVisibility(View.GONE);
            }
        });
        container.startAnimation(hideAnimation);
    }

    /**
     * Calling this while the box is already shown just replaces the text and replays the
     * animation.
     */
    public void show(String query) {
        if (searchInputView == null) {
            searchInputView = new SearchInputView(context);
            searchInputView.setCallback(this);
            container.addView(searchInputView);
            showAnimation = AnimationUtils.loadAnimation(context, R.anim.r);
            hideAnimation = AnimationUtils.loadAnimation(context, R.anim.s);
        }
        searchInputView.setSearchUrl(query);
        container.startAnimation(showAnimation);
        container.setVisibility(View.VISIBLE);
    }

    public void applyTheme(boolean currentNightMode, ThemeInfo themeInfo) {
        searchInputView.applyTheme(currentNightMode, themeInfo);
    }

    public boolean isShown() {
        // View.isShown also requires every ancestor to be visible, so this returns false under a
        // hidden parent even when the container is VISIBLE.
        return container.isShown();
    }

    /**
     * Call after the search engine setting changes, so that suggestions come from the matching
     * provider.
     */
    public void refreshSuggestionProvider() {
        if (searchInputView != null) {
            searchInputView.initSuggestionProvider();
        }
    }

    @Override
    public void cancelSearch() {
        hide();
    }

    @Override
    public void startSearch(String query) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        String url = null;
        // Routing matches the activity's startSearch: URLs are normalized and never saved to
        // history, and any other text becomes a search engine URL.
        if (UrlUtils.isUrl(query)) {
            url = UrlUtils.normalizeUrl(query);
        } else {
            SearchEngineProvider searchEngineProvider = DataProvider.getInstance().getSearchEngineProvider();
            String searchEngine = DataProvider.getInstance().getSettings().getSearch();
            url = searchEngineProvider.getSearchUrl(searchEngine, query);
            if (!CoreManager.getInstance().getSettings().isIncognitoMode()) {
                DataProvider.getInstance().getDatabase().saveSearchHistory(query);
            }
            AnalyticsManager.logEvent("search_engine_" + searchEngine);
        }
        // The keyboard is not hidden here; the view's performSearch hides it after this callback
        // returns.
        IntentUtils.openUrl(context, url, false);
        hide();
    }
}
