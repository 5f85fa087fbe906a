/*
 * Tab observer whose progress, page-start, page-shown and page-finished overrides only call the
 * EmptyTabObserver versions, so it behaves exactly like that base class.
 */
package com.vs.browser.ui.toolbar;

import com.vs.browser.core.impl.tab.EmptyTabObserver;
import com.vs.browser.core.impl.tab.Tab;

public class ToolbarTabAdapter extends EmptyTabObserver {
    @Override
    public void onProgressChanged(Tab tab, int progress) {
        super.onProgressChanged(tab, progress);
    }

    @Override
    public void onPageStarted(Tab tab, String url) {
        super.onPageStarted(tab, url);
    }

    @Override
    public void onPageShown(Tab tab) {
        super.onPageShown(tab);
    }

    @Override
    public void onPageFinished(Tab tab) {
        super.onPageFinished(tab);
    }
}
