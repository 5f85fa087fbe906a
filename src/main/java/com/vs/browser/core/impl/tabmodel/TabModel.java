package com.vs.browser.core.impl.tabmodel;

import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.util.ObserverList;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered tabs of one kind (normal or incognito) with the index of the current one.
 */
public class TabModel {

    /**
     * How a tab came to be opened.
     */
    public enum TabLaunchType {
        FROM_LINK, FROM_EXTERNAL_APP, FROM_MENU_OR_OVERVIEW, FROM_LONGPRESS_FOREGROUND,
        FROM_LONGPRESS_BACKGROUND, FROM_RESTORE
    }

    /**
     * Why a tab became the current one.
     */
    public enum TabSelectionType {
        FROM_CLOSE, FROM_EXIT, FROM_NEW, FROM_USER
    }

    private final boolean incognito;
    private final TabModelImpl selector;
    private final List<Tab> tabs = new ArrayList<>();
    private final ObserverList<TabModelTabObserver> observers = new ObserverList<>();
    /**
     * -1 while no tab is current; otherwise a position in tabs.
     */
    private int index = -1;

    TabModel(boolean incognito, TabModelImpl selector) {
        this.incognito = incognito;
        this.selector = selector;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public int getCount() {
        return tabs.size();
    }

    public Tab getTab(int position) {
        // Out-of-range positions, -1 included, give null instead of throwing.
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    public int getCurrentIndex() {
        return index;
    }

    public int indexOf(Tab tab) {
        return tabs.indexOf(tab);
    }

    public void addObserver(TabModelTabObserver observer) {
        observers.add(observer);
    }

    public void removeObserver(TabModelTabObserver observer) {
        observers.remove(observer);
    }

    void addTab(Tab tab, TabLaunchType type, boolean select) {
        // New tabs go at the end. Observers hear of the tab before it is selected.
        tabs.add(tab);
        for (TabModelTabObserver observer : observers) {
            observer.didAddTab(tab, type);
        }
        if (select) {
            setIndex(tabs.size() - 1, TabSelectionType.FROM_NEW);
        }
    }

    /**
     * Makes the tab at the position current, in this model and in the selector.
     */
    public void setIndex(int position, TabSelectionType type) {
        // An invalid position, such as -1, changes nothing.
        Tab tab = getTab(position);
        if (tab == null) {
            return;
        }
        // The old tab is read from the selector, so it may belong to the other model. lastId is -1
        // when there was none.
        Tab old = selector.getCurrentTab();
        int lastId = old != null ? old.getTabId() : -1;
        // Set before the selector is told, so the selector and its observers already see the new
        // tab as current.
        index = position;
        selector.onTabSelected(this, old, tab, type);
        for (TabModelTabObserver observer : observers) {
            observer.didSelectTab(tab, type, lastId);
        }
    }

    /**
     * Removes and destroys the tab; when it was current, the one before it (or the first) becomes
     * current.
     */
    public boolean closeTab(Tab tab) {
        return closeTab(tab, true);
    }

    /**
     * As closeTab; without replaceLast, closing the last tab leaves the model empty.
     */
    private boolean closeTab(Tab tab, boolean replaceLast) {
        int position = tabs.indexOf(tab);
        if (position < 0) {
            return false;
        }
        boolean wasCurrent = position == index;
        tab.deselect();
        tabs.remove(position);
        // Keeps index on the same tab. For example, with index 3, removing position 1 makes it 2.
        if (wasCurrent) {
            index = -1;
        } else if (position < index) {
            index--;
        }
        for (TabModelTabObserver observer : observers) {
            observer.didCloseTab(tab);
        }
        // Destroy comes after observers hear of the close. closeObserver then finds the tab no
        // longer in the model and does nothing.
        tab.destroy();
        if (tabs.isEmpty()) {
            if (replaceLast) {
                selector.onModelEmptied(this);
            }
        } else if (wasCurrent) {
            // Closing the current tab at position 2 selects position 1; at position 0 it selects
            // the new first tab.
            setIndex(Math.max(position - 1, 0), TabSelectionType.FROM_CLOSE);
        }
        return true;
    }

    /**
     * Leaves the model empty; the caller opens the tab that follows.
     */
    public void closeAllTabs() {
        while (!tabs.isEmpty()) {
            // Removes from the end so no position shifts. Without replaceLast, the selector opens
            // no tab when the model empties.
            closeTab(tabs.get(tabs.size() - 1), false);
        }
    }
}
