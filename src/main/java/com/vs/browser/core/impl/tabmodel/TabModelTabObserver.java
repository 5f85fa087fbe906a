package com.vs.browser.core.impl.tabmodel;

import com.vs.browser.core.impl.tab.Tab;

/**
 * Observes the tabs of one {@link TabModel}.
 */
public interface TabModelTabObserver {
    void didAddTab(Tab tab, TabModel.TabLaunchType type);

    /**
     * type says where the selection came from; TabModelUtils.selectTab always passes FROM_USER.
     */
    void didSelectTab(Tab tab, TabModel.TabSelectionType type, int lastId);

    void didCloseTab(Tab tab);
}
