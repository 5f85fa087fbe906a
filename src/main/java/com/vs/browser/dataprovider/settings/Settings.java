/*
 * Defines the settings the browser reads and writes, plus the launch-mode check and the layout and
 * launch-mode constants its implementations use.
 */
package com.vs.browser.dataprovider.settings;

public interface Settings {
    /**
     * isListLayout compares the stored layout mode with this value.
     */
    int LAYOUT_MODE_LIST = 1;
    int LAUNCH_MODE_NORMAL = 3;
    /**
     * The launch mode is NEW on a fresh install or after clear(), UPGRADE when the installed
     * version code went up, and NORMAL otherwise.
     */
    int LAUNCH_MODE_NEW = 1;
    int LAUNCH_MODE_UPGRADE = 2;

    void setLayoutMode(int mode);

    void setSearch(String search);

    void setClearHistoryExit(boolean clearHistoryExit);

    void setClearDataSelects(Integer[] clearDataSelects);

    boolean isFirstLaunch();

    void setRotation(int rotation);

    void setTransLanguage(String transLanguage);

    void setRestoreTabOnStart(boolean restoreTab);

    boolean isClearHistoryExit();

    void setTheme(String theme);

    void setNightMode(boolean nightMode);

    boolean isRestoreTabOnStart();

    void setAutoHideToolbar(boolean autoHide);

    boolean isNightMode();

    void setSlideBack(boolean slideBack);

    boolean isListLayout();

    String getSearch();

    void setCardMostVisit(boolean mostVisit);

    boolean isAutoHideToolbar();

    boolean isSlideBack();

    int getRotation();

    boolean isCardMostVisit();

    String getTransLanguage();

    String getTheme();

    Integer[] getClearDataSelects();

    void clear();
}
