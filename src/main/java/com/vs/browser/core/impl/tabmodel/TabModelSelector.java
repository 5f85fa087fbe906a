package com.vs.browser.core.impl.tabmodel;

import com.vs.browser.core.impl.tab.Tab;

import java.util.List;

/**
 * The tab selector: a normal and an incognito {@link TabModel}, one of them current.
 */
public interface TabModelSelector {

    /**
     * Opens a new tab with the home page.
     */
    interface TabLoader {
        void load();
    }

    /**
     * The tab that is current in whichever model is current, normal or incognito.
     */
    Tab getCurrentTab();

    /**
     * The id of the current tab; getTab takes the same kind of id.
     */
    int getCurrentTabId();

    /**
     * A tab by its id, in either model; null when there is none.
     */
    Tab getTab(int tabId);

    /**
     * Opens the url in a new tab of the normal or incognito model; it becomes current unless
     * launched in the background.
     */
    Tab openTab(String url, TabModel.TabLaunchType type, Tab parent, boolean incognito);

    /**
     * Closes the tab in whichever model holds it.
     */
    void closeTab(Tab tab);

    /**
     * Closes the tabs of the current model.
     */
    void closeAllTabs();

    List<TabModel> getModels();

    /**
     * The model that is current now, normal or incognito.
     */
    TabModel getTabModel();

    /**
     * true gives the incognito model, false the normal one, whichever is current.
     */
    TabModel getTabModel(boolean incognito);

    boolean isIncognito();

    /**
     * Switching models is reported through TabModelSelectorObserver.onTabModelSelected.
     */
    void setIncognito(boolean incognito);

    int getIncognitoCount();

    int getTotalCount();

    /**
     * The loader that opens a home-page tab in the chosen model.
     */
    TabLoader getTabLoader(boolean incognito);

    void saveTabs();

    void restoreTabs();

    void clearSavedTabs();

    void addObserver(TabModelSelectorObserver observer);

    void removeObserver(TabModelSelectorObserver observer);

    void destroy();
}
