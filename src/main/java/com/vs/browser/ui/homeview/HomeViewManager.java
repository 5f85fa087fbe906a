/*
 * Builds the home page view and keeps its search bar, tiles and most-visited card in step with
 * settings, theme and data changes. The owner forwards events to it. setListener hands one
 * callback object to all three children, and release() clears it from all three. setNightMode,
 * onSettingChanged, refresh, onDataChanged and onConfigurationChanged each update the children
 * they concern. The card's visibility is applied once in the constructor and again on each
 * code-262 setting event.
 */
package com.vs.browser.ui.homeview;

import android.view.LayoutInflater;
import android.view.View;

import com.calnevia.lite.browser.R;
import com.vs.browser.BrowserActivity;
import com.vs.browser.BrowserCallbacks;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.ui.homeview.managecards.ManageCardsActivity;
import com.vs.browser.ui.homeview.mostvisit.MostVisitView;
import com.vs.browser.ui.homeview.searchbar.SearchBar;
import com.vs.browser.ui.homeview.website.WebsiteView;

/**
 * Home page: search bar, website tiles and the most-visited card.
 */
public class HomeViewManager {

    private final BrowserActivity activity;
    private final View homeView;
    private final SearchBar searchBar;
    private final WebsiteView websiteView;
    private final MostVisitView mostVisitView;

    public HomeViewManager(BrowserActivity activity) {
        this.activity = activity;
        // Inflated with no parent, so getView() returns a detached view that the caller must add
        // to its own layout.
        homeView = LayoutInflater.from(activity).inflate(R.layout.home_view, null);
        searchBar = (SearchBar) homeView.findViewById(R.id.home_search_bar);
        websiteView = (WebsiteView) homeView.findViewById(R.id.home_websites);
        mostVisitView = (MostVisitView) homeView.findViewById(R.id.home_most_visit);
        homeView.findViewById(R.id.home_manage_cards).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Night mode is read when the button is clicked, not when the listener is made, so
                // a mode change made later is still passed on.
                ManageCardsActivity.startActivity(HomeViewManager.this.activity,
                        DataProvider.getInstance().getSettings().isNightMode());
            }
        });
        // Applies the stored card setting at once, so the card has the right visibility before any
        // setting event arrives.
        onSettingChanged(262);
    }

    public void setListener(BrowserCallbacks listener) {
        searchBar.setDelegate(listener);
        websiteView.setDelegate(listener);
        mostVisitView.setDelegate(listener);
    }

    public View getView() {
        return homeView;
    }

    public void setNightMode(boolean nightMode) {
        ThemeInfo info = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
        // A custom theme's drawable is used only in day mode with a non-default theme. For
        // example, night mode with a custom theme gives themed false and the plain night colour.
        // The search bar gets both flags so it can match whichever background was chosen.
        boolean themed = !nightMode && info != null && !info.isDefault();
        if (themed) {
            homeView.setBackground(info.getThemeDrawable(activity));
        } else {
            homeView.setBackgroundResource(nightMode ? R.color.be : R.color.bd);
        }
        searchBar.applyTheme(nightMode, themed);
        mostVisitView.setNightMode(nightMode);
    }

    public boolean isEditMode() {
        return websiteView.isEditMode();
    }

    public void setEditMode(boolean editMode) {
        websiteView.setEditMode(editMode);
    }

    /** 262: the most-visited card was switched on or off. */
    public void onSettingChanged(int code) {
        if (code == 262) {
            boolean show = DataProvider.getInstance().getSettings().isCardMostVisit();
            mostVisitView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The search engine changed. */
    public void refresh() {
        searchBar.refresh();
    }

    /** The websites changed. */
    public void onDataChanged() {
        websiteView.reload();
    }

    /**
     * Does the same tile reload as onDataChanged, so the tiles are rebuilt after a configuration
     * change as well.
     */
    public void onConfigurationChanged() {
        websiteView.reload();
    }

    public void release() {
        searchBar.clearDelegate();
        websiteView.clearDelegate();
        mostVisitView.clearDelegate();
    }
}
