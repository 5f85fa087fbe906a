package com.vs.browser.core.impl.tabmodel;

import com.vs.browser.core.impl.tab.Tab;

/**
 * Observes the selector: which model is current and which tab is current.
 */
public interface TabModelSelectorObserver {
    /**
     * Called when the current model switches between normal and incognito; oldModel is the model
     * left behind.
     */
    void onTabModelSelected(TabModel newModel, TabModel oldModel);

    /**
     * Any change of the tabs: added, closed or selected.
     */
    void onChange();

    /**
     * The current tab changed.
     */
    void onTabModelChanged();

    void onTabAdded(Tab tab);
}
