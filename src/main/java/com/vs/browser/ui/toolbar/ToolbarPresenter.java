/*
 * Keeps the toolbar and bottom bar in step with the selected tab. The presenter acts as data
 * provider for both bars, observes the tab model selector and each tab model for selection,
 * closing and adding, and keeps one TabObserver on whichever tab is current so page events drive
 * progress, loading state, title and icon. updateCurrentTab is the hub: it records the new current
 * tab, refreshes the title, moves the tab listener and pushes the tab to both bars. Model
 * observers are removed when the toolbar detaches from its window and added again when it
 * attaches.
 */
package com.vs.browser.ui.toolbar;

import android.view.View;

import com.vs.browser.core.impl.tab.EmptyTabObserver;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tab.TabObserver;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.core.impl.tabmodel.EmptyTabModelSelectorObserver;
import com.vs.browser.core.impl.tabmodel.TabModelSelectorObserver;
import com.vs.browser.core.impl.tabmodel.TabModelTabAdapter;
import com.vs.browser.core.impl.tabmodel.TabModelTabObserver;
import com.vs.browser.ui.bottombar.Bottombar;
import com.vs.browser.ui.gesture.SwipeToolbarController;

public class ToolbarPresenter implements ToolbarDataProvider {
    private final Toolbar toolbar;
    private final Bottombar bottombar;
    private final TabModelSelector tabModelSelector;
    private TabModelSelectorObserver modelObserver;
    private TabModelTabObserver tabModelTabObserver;
    /**
     * A single listener instance, moved from tab to tab by updateCurrentTab.
     */
    private TabObserver tabListener;
    /**
     * The tab the bars show; returned to both bars through getCurrentTab.
     */
    private Tab currentTab;
    private ToolbarTabAdapter toolbarTabAdapter;
    /**
     * Optional; each use checks for null.
     */
    private SwipeToolbarController swipeController;

    public ToolbarPresenter(Toolbar toolbar, Bottombar bottombar, TabModelSelector tabModelSelector, ToolbarTabAdapter toolbarTabAdapter) {
        this.toolbar = toolbar;
        this.bottombar = bottombar;
        this.tabModelSelector = tabModelSelector;
        this.toolbarTabAdapter = toolbarTabAdapter;

        // Both bars query this presenter for the current tab.
        this.toolbar.setToolbarDataProvider(this);
        this.bottombar.setToolbarDataProvider(this);
        this.toolbar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The model observers removed on detach are added again; a list ignores an
                // observer it already holds.
                tabModelSelector.addObserver(modelObserver);
                for (TabModel tabModel : tabModelSelector.getModels()) {
                    tabModel.addObserver(tabModelTabObserver);
                }
                // Resyncs the bars, since selection events are not observed while detached.
                updateCurrentTab();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                // The tab listener stays on the current tab.
                tabModelSelector.removeObserver(modelObserver);
                for (TabModel tabModel : tabModelSelector.getModels()) {
                    tabModel.removeObserver(tabModelTabObserver);
                }
            }
        });
        // Creates the observers, registers them and syncs the bars with the current tab.
        initObservers();
    }

    private void setTitle(String title) {
        this.toolbar.setSearchText(title);
        // The same title goes to the toolbar's search text and the bottom bar's URL text.
        this.bottombar.setUrlText(title);
    }

    private void setToolbarProgress(int progress) {
        this.toolbar.setProgress(progress);
    }

    private void updateBottombarState(boolean isCreate) {
        // The count is read from the selector's current model; isCreate is true only when a tab
        // was added.
        int count = tabModelSelector.getTabModel().getCount();
        this.bottombar.setTabCount(isCreate, count);
    }

    private void setToolbarMode(boolean isIncognito) {
        this.toolbar.setIncognitoMode(isIncognito);
    }

    private void initObservers() {
        this.modelObserver = new EmptyTabModelSelectorObserver() {
            @Override
            public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
                updateCurrentTab();
                updateBottombarState(false);
            }

            @Override
            public void onChange() {
            }
        };
        this.tabModelTabObserver = new TabModelTabAdapter() {
            @Override
            public void didCloseTab(Tab tab) {
                // The count is updated before the current tab, which may have changed with the
                // close.
                updateBottombarState(false);
                updateCurrentTab();
            }

            @Override
            public void didSelectTab(Tab tab, TabModel.TabSelectionType type, int lastId) {
                updateCurrentTab();
            }

            @Override
            public void didAddTab(Tab tab, TabModel.TabLaunchType type) {
                // Adding a tab changes only the count; a following selection event updates the
                // current tab.
                updateBottombarState(true);
            }
        };
        this.tabListener = new EmptyTabObserver() {
            @Override
            public void onReceivedError(Tab tab, int errorCode) {
                // Any load error ends the loading display, whatever its code.
                hideLoading();
            }

            @Override
            public void onLoadRequested(Tab tab, String url) {
                super.onLoadRequested(tab, url);
            }

            @Override
            public void onProgressChanged(Tab tab, int progress) {
                // Native pages are skipped.
                if (!tab.isNewTabPage()) {
                    setToolbarProgress(progress);
                }
            }

            @Override
            public void onPageStarted(Tab tab, String url) {
                // A page start on a web page counts as the start of a load.
                if (!tab.isNewTabPage()) {
                    showLoading();
                    if (swipeController != null) {
                        swipeController.peekToolbar();
                    }
                }
            }

            @Override
            public void onPageShown(Tab tab) {
                // A shown page rebinds both bars to the tab.
                toolbar.bindTab(tab);
                bottombar.onTabUpdated(tab);
            }

            @Override
            public void onPageFinished(Tab tab) {
                // A finished page ends the load and the swipe controller's load state.
                hideLoading();
                if (swipeController != null) {
                    swipeController.hideToolbarFully();
                }
            }

            @Override
            public void onSecurityChanged(Tab tab) {
                // Security and favicon changes both redraw the icon through setTabIcon.
                toolbar.setTabIcon(tab);
            }

            @Override
            public void onNavigationChanged(Tab tab) {
                // The title follows each navigation of the current tab.
                setTitle(tab.getDisplayTitle());
            }

            @Override
            public void onFaviconChanged(Tab tab) {
                toolbar.setTabIcon(tab);
            }
        };

        // Initial registration; the attach handler adds these observers again later.
        this.tabModelSelector.addObserver(this.modelObserver);
        for (TabModel tabModel : this.tabModelSelector.getModels()) {
            tabModel.addObserver(this.tabModelTabObserver);
        }
        updateCurrentTab();

    }

    private void updateCurrentTab() {
        Tab previousTab = this.currentTab;
        boolean wasIncognitoTab = previousTab != null && previousTab.isIncognito();
        Tab newCurrentTab = this.tabModelSelector.getCurrentTab();
        // With no current tab the incognito flag falls back to the selector's own state.
        boolean isIncognitoTab = newCurrentTab != null ? newCurrentTab.isIncognito() : tabModelSelector.isIncognito();
        this.currentTab = newCurrentTab;
        refreshTitle();
        // Example: previous tab A and new tab B move the listener from A to B; if A stays current
        // nothing moves, whatever its incognito flag.
        if (!(previousTab == newCurrentTab && wasIncognitoTab == isIncognitoTab)) {
            if (previousTab != newCurrentTab) {
                // move the tab listener from the previous tab to the new one
                if (previousTab != null) {
                    previousTab.removeObserver(this.tabListener);
                }
                if (newCurrentTab != null) {
                    newCurrentTab.addObserver(this.tabListener);
                }
            }
        }
        // Runs on every update, even when the tab is unchanged, so the loading display is reset
        // and the toolbar redrawn from the tab.
        this.toolbar.finishLoading(this.currentTab);
        this.bottombar.onTabSelected(this.currentTab);
    }

    private void refreshTitle() {
        if (this.currentTab != null) {
            setTitle(this.currentTab.getDisplayTitle());
            setToolbarMode(true);
        }
    }

    /**
     * Both bars enter their loading state together.
     */
    private void showLoading() {
        this.toolbar.startLoading();
        this.bottombar.setLoadingState();
    }

    /**
     * Both bars return to idle together.
     */
    private void hideLoading() {
        this.toolbar.stopLoading();
        this.bottombar.setIdleState();
    }

    @Override
    public Tab getCurrentTab() {
        return this.currentTab;
    }

    public void setSwipeController(SwipeToolbarController controller) {
        swipeController = controller;
    }

    /**
     * currentTab is kept, and updateCurrentTab adds the listener again only when the current tab
     * object changes.
     */
    public void removeTabListener() {
        if (currentTab != null) {
            currentTab.removeObserver(tabListener);
        }
    }

}
