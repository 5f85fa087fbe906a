/*
 * Actions the browser screen offers its UI parts: opening search input or tabs, showing overlays,
 * and reacting to search-engine or edit-mode changes.
 */
package com.vs.browser;

public interface BrowserCallbacks {

    public void showSearchInputView(String keyword);

    public void onAddNewTab();

    public void onOpenInBackground(String url);

    public void onOpenInNewTab(String url);

    public void onShowMultiWindow();

    public void onHideMultiWindow();

    public void onShowPopupMenu();

    public void onSearchEngineChanged();

    public void onEditModeChanged(boolean requestEdit);
}
