package com.vs.browser.ui.toolbar;

import com.vs.browser.core.impl.tab.EmptyTabObserver;
import com.vs.browser.core.impl.tab.Tab;

/**
 * Every override only calls through to EmptyTabObserver, so this adapter adds no behavior of its
 * own.
 */
public class ToolbarTabAdapter extends EmptyTabObserver {
    @Override
    public void onSecurityChanged(Tab tab, int level) {
        super.onSecurityChanged(tab, level);
    }

    @Override
    public void onUrlChanged(Tab tab, String url) {
        super.onUrlChanged(tab, url);
    }

    @Override
    public void onPageShown(Tab tab) {
        super.onPageShown(tab);
    }

    @Override
    public void onPageHidden(Tab tab) {
        super.onPageHidden(tab);
    }
}
