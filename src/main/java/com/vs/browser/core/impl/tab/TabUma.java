package com.vs.browser.core.impl.tab;

/**
 * Holder for the tab creation state enum.
 */
public class TabUma {
    /**
     * This enum represents the creation state of the Tab.
     */
    public enum TabCreationState {
        // FROZEN_ON_RESTORE: the tab was frozen on restore.

        // For each of the live values:
        // _IN_FOREGROUND: the tab was created in the foreground.
        // _IN_BACKGROUND: the tab was created in the background.
        LIVE_IN_FOREGROUND, LIVE_IN_BACKGROUND, FROZEN_ON_RESTORE, FROZEN_FOR_LAZY_LOAD
    }
}
