/*
 * Wraps index-based calls on a TabModel for removing and selecting a tab.
 */
package com.vs.browser.core.impl.tabmodel;

/**
 * Position-based helpers for the tab switcher.
 */
public class TabModelUtils {
    public static boolean removeTab(TabModel model, int position) {
        // A null tab at the position gives false, and closeTab is not called.
        return model.getTab(position) != null && model.closeTab(model.getTab(position));
    }

    public static void selectTab(TabModel model, int position) {
        model.setIndex(position, TabModel.TabSelectionType.FROM_USER);
    }
}
