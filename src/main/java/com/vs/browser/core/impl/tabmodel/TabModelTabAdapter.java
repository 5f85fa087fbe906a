/*
 * Implements every TabModelTabObserver callback with an empty body, so a subclass overrides only
 * the events it handles and ignores the rest.
 */
package com.vs.browser.core.impl.tabmodel;

import com.vs.browser.core.impl.tab.Tab;

/**
 * Empty {@link TabModelTabObserver}; subclasses override what they need.
 */
public class TabModelTabAdapter implements TabModelTabObserver {
    @Override
    public void didAddTab(Tab tab, TabModel.TabLaunchType type) {
    }

    @Override
    public void didSelectTab(Tab tab, TabModel.TabSelectionType type, int lastId) {
    }

    @Override
    public void didCloseTab(Tab tab) {
    }
}
