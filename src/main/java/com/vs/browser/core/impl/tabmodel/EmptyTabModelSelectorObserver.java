/*
 * Implements each TabModelSelectorObserver callback as a no-op, so a listener can subclass it and
 * override only the events it needs.
 */
package com.vs.browser.core.impl.tabmodel;

import com.vs.browser.core.impl.tab.Tab;

/**
 * Empty {@link TabModelSelectorObserver}; subclasses override what they need.
 */
public class EmptyTabModelSelectorObserver implements TabModelSelectorObserver {
    @Override
    public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
    }

    @Override
    public void onChange() {
    }

    @Override
    public void onTabModelChanged() {
    }

    @Override
    public void onTabAdded(Tab tab) {
    }
}
