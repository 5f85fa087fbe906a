/*
 * Owns the main and tools menus shown inside two host containers, and carries out what their items
 * do. showPopupMenu and showToolsMenu create their panel on first use, refresh its state from the
 * current tab and the settings, and animate the container in; the hide methods animate it out.
 * Clicks reach two inner handlers that switch on the item id, act on the tab, the settings or
 * another screen, hide the panel and log an analytics event. Effects outside the menus go back to
 * the host through MenuActions. The four shared animations are loaded only in showPopupMenu, so
 * the main menu must be shown before the tools panel.
 */
package com.vs.browser.ui.popupmenu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.calnevia.browser.screenshot.ScreenCapture;
import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.base.event.TaggedValue;
import com.vs.common.util.ShareUtils;
import com.vs.a.util.StorageUtils;
import com.vs.browser.BrowserActivity;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.apis.ICallback;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.database.OfflinePage;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.settings.Settings;
import com.vs.browser.downloadprovider.util.DownloadMenuDialog;
import com.vs.browser.qrcode.CameraLauncher;
import com.vs.browser.settings.AdblockSettingsActivity;
import com.vs.browser.settings.SettingsActivity;
import com.vs.browser.settings.theme.ThemeActivity;
import com.vs.commonview.permission.NetworkUtils;

import java.io.File;

public class PopupMenuController {

    /**
     * Host callbacks for effects the controller does not perform itself; each fires on the
     * matching click, just before the panel hides.
     */
    public interface MenuActions {
        void onFindPage();
        void onNightModeChanged(boolean night);

        void onExit();
    }

    private Context context;
    /**
     * The current tab is read fresh on every show and click, so actions apply to whichever tab is
     * current at that moment.
     */
    private final TabModelSelector tabs;
    private final IWebSettings webSettings;
    /**
     * webSettings holds engine modes (image blocking, incognito, night mode), while userPrefs
     * holds app preferences such as night mode and translate language. The night-mode toggle
     * writes to both.
     */
    private final Settings userPrefs;

    private final ViewGroup popupContainer;
    private final ViewGroup toolsContainer;

    private final MenuActions actions;

    /**
     * Both panels are null until their show method first creates them.
     */
    private PopupMenu popupMenu;
    private ToolsMenu toolsMenu;

    /**
     * Shared by both panels and loaded once, in showPopupMenu.
     */
    private Animation fadeInAnim;
    private Animation fadeOutAnim;
    private Animation scaleInAnim;
    private Animation scaleOutAnim;

    public PopupMenuController(Context context, TabModelSelector tabs,
                               ViewGroup popupContainer, ViewGroup toolsContainer, MenuActions actions) {
        this.context = context;
        this.tabs = tabs;
        this.popupContainer = popupContainer;
        this.toolsContainer = toolsContainer;
        this.actions = actions;

        userPrefs = DataProvider.getInstance().getSettings();
        webSettings = CoreManager.getInstance().getSettings();

        // One listener serves both containers. A tap that reaches a container itself, rather than
        // a child that handles it, hides that container's panel with animation.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == popupContainer)
                    hidePopupMenu(true);
                else if (view == toolsContainer)
                    hideToolsMenu(true);
            }
        };

        popupContainer.setOnClickListener(dismiss);
        toolsContainer.setOnClickListener(dismiss);
    }

    /**
     * Replaces each of \ / : ? * " < > | with an underscore and appends .mht; for example,
     * "a/b:c?" becomes "a_b_c_.mht". A null title makes replace throw. The exception is caught
     * while filename is still null, so the name falls back to the current time in milliseconds
     * plus .mht.
     */
    private static String sanitizeFileName(String filename) {
        try {
            filename = filename.replace("\\", "_").replace("/", "_")
                    .replace(":", "_").replace("?", "_").replace("*", "_")
                    .replace("\"", "_").replace("<", "_").replace(">", "_").replace("|", "_");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filename != null ? filename + ".mht" : System.currentTimeMillis() + ".mht";
    }

    private void savePageOffline() {
        final Tab tab = tabs.getCurrentTab();
        // Nothing is saved without a current tab, or when isAnyPermissionDenied reports the
        // storage write permission as denied. Neither case shows the user anything.
        if (tab == null || NetworkUtils.isAnyPermissionDenied(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) return;

        final String title = sanitizeFileName(tab.getDisplayTitle());
        // The offline directory is joined directly to the sanitized name, so it is used exactly as
        // StorageUtils returns it.
        final String fileName = StorageUtils.getOfflineDir() + title;

        tab.savePage(fileName, false, new ICallback<String>() {
            @Override
            public void onResult(String s) {
                // A failed save (null path) records no page and reports nothing saved.
                if (s == null) return;
                // The record stores the file size read after the save finishes, the current time,
                // and the tab's URL as of the callback.
                OfflinePage page = new OfflinePage(null, title, fileName,
                        new File(fileName).length(), System.currentTimeMillis(), tab.getUrl());

                DataProvider.getInstance().getDatabase().saveOfflinePage(page);

                // The snackbar is anchored to the popup container; its action opens the download
                // manager using the current night-mode preference.
                Snackbar.make(popupContainer, R.string.ck, Snackbar.LENGTH_SHORT).setAction(
                    R.string.cj, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadMenuDialog.openDownloadManager(context, 2,
                                userPrefs.isNightMode());
                        }
                    }).show();

            }
        });
    }

    private void showImageBlockDialog() {
        String[] items = context.getResources().getStringArray(R.array.f);

        // 10 is the preselected index when the mode matches neither block mode; rows 0 and 1 stand
        // for the two block modes, in the order checked below.
        int selIdx = 10;
        IWebSettings.BlockImageMode mode = webSettings.getBlockImageMode();
        if (mode == IWebSettings.BlockImageMode.BlockImageMobileNet)
            selIdx = 0;
        else if (mode == IWebSettings.BlockImageMode.BlockImage)
            selIdx = 1;

        new MaterialDialog.Builder(context).theme(userPrefs.isNightMode() ? Theme.DARK
            : Theme.LIGHT).negativeText(R.string.b2).items(items).itemsCallbackSingleChoice(selIdx,
            new MaterialDialog.ListCallbackSingleChoice() {
                @Override
                public boolean onSelection(MaterialDialog materialDialog, View view,
                                 int which, CharSequence charSequence) {

                    // Only rows 0 and 1 change the mode; any other choice leaves it as it was.
                    if (which == 0) {
                        webSettings
                            .setBlockImageMode(IWebSettings.BlockImageMode.BlockImageMobileNet);
                    } else if (which == 1) {
                        webSettings.setBlockImageMode(IWebSettings.BlockImageMode.BlockImage);
                    }

                    return false;
                }
            }).build().show();

    }

    public void showPopupMenu() {
        if (popupMenu == null) {
            popupMenu = new PopupMenu(context);
            popupMenu.setOnItemClickListener(new PopupItemClickHandler());
            popupContainer.addView(popupMenu);

            fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.r);
            scaleInAnim = AnimationUtils.loadAnimation(context, R.anim.a6);
            fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.s);
            scaleOutAnim = AnimationUtils.loadAnimation(context, R.anim.a7);
        }

        // With no current tab, both flags stay false, so restriction-gated items show enabled.
        boolean restricted = false;
        boolean desktopMode = false;
        Tab tab = tabs.getCurrentTab();
        if (tab != null) {
            restricted = tab.isRestricted();
            desktopMode = tab.isDesktopMode();
        }

        popupMenu.updateMenuState(
                restricted,
                userPrefs.isNightMode(),
                webSettings.getBlockImageMode() != IWebSettings.BlockImageMode.Default,
                desktopMode,
                webSettings.isIncognitoMode());

        popupContainer.startAnimation(fadeInAnim);
        popupMenu.startAnimation(scaleInAnim);
        popupContainer.setVisibility(View.VISIBLE);
    }

    public void hidePopupMenu(boolean animated) {
        // isShown is false when the container, or any ancestor, is not visible or is detached, so
        // a repeated hide does nothing.
        if (!popupContainer.isShown()) return;
        if (animated) {
            popupMenu.startAnimation(scaleOutAnim);
            popupContainer.startAnimation(fadeOutAnim);
            popupContainer.setVisibility(View.GONE);
        } else {
            popupContainer.setVisibility(View.GONE);
        }
    }

    public void hideToolsMenu(boolean animated) {
        if (!toolsContainer.isShown()) return;
        if (animated) {
            toolsMenu.startAnimation(scaleOutAnim);
            toolsContainer.startAnimation(fadeOutAnim);
            toolsContainer.setVisibility(View.GONE);
        } else {
            toolsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Uses isShown, so this checks visibility up the ancestor chain rather than only the
     * container's own flag.
     */
    public boolean isPopupMenuShown() {
        return popupContainer.isShown();
    }

    public boolean isToolsMenuShown() { return toolsContainer.isShown(); }

    /**
     * Follows the same flow as showPopupMenu, but reuses the animations that showPopupMenu loads.
     */
    public void showToolsMenu() {
        if (toolsMenu == null) {
            toolsMenu = new ToolsMenu(context);
            toolsMenu.setOnItemClickListener(new ToolsItemClickHandler());
            toolsContainer.addView(toolsMenu);
        }

        boolean restricted = false;
        boolean desktopMode = false;
        Tab tab = tabs.getCurrentTab();
        if (tab != null) {
            restricted = tab.isRestricted();
            desktopMode = tab.isDesktopMode();
        }

        toolsMenu.updateMenuState(
            restricted,
            userPrefs.isNightMode(),
            webSettings.getBlockImageMode() != IWebSettings.BlockImageMode.Default,
            desktopMode,
            webSettings.isIncognitoMode());

        toolsContainer.startAnimation(fadeInAnim);
        toolsMenu.startAnimation(scaleInAnim);
        toolsContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Flips incognito in the web settings and shows a long toast picked by the new state. The
     * activity is notified only when the context is a BrowserActivity.
     */
    public void toggleIncognito() {
        boolean incognito = !webSettings.isIncognitoMode();
        webSettings.setIncognitoMode(incognito);
        Toast.makeText(context,incognito ?R.string.dr : R.string.ds
        , Toast.LENGTH_LONG).show();
        if (context instanceof BrowserActivity)
            ((BrowserActivity) context).onSettingsChanged(new TaggedValue(261));
    }

    /**
     * Handles main-grid items and the main panel's header buttons. With no current tab it returns
     * before the switch, so every item, settings and exit included, does nothing and the panel
     * stays open. Items that open another screen or the tools panel hide without animation;
     * in-place actions hide with animation. Unmatched ids, such as the tools header button, reach
     * default and only hide the panel.
     */
    private class PopupItemClickHandler implements OnItemClickListener {
        @Override
        public void onItemClick(int itemId) {
            Tab tab = tabs.getCurrentTab();
            if (tab == null) return;

            switch (itemId) {
                case R.id.hs:
                    BookmarkActions.openBookmarkHistory(context);
                    hidePopupMenu(false);
                    AnalyticsManager.logEvent("popupmenu_bookmark_history");
                    break;
                case R.id.hq: {
                    BookmarkActions.showQuickAddBookmark(context, tab.getDisplayTitle(),
                            tab.getUrl(), tab.getFavicon());
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_add_bookmark");
                    break;
                }
                case R.id.i0:
                    DownloadMenuDialog.openDownloadManager(context, 0,
                            userPrefs.isNightMode());
                    hidePopupMenu(false);
                    AnalyticsManager.logEvent("popupmenu_download");
                    break;
                case R.id.i5:
                    // One item toggles both ways: from Default it opens the block-mode chooser,
                    // and from either block mode it resets straight to Default.
                    if (webSettings.getBlockImageMode() == IWebSettings.BlockImageMode.Default)
                        showImageBlockDialog();
                    else
                        webSettings.setBlockImageMode(IWebSettings.BlockImageMode.Default);
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_no_picture");
                    break;
                case R.id.i_:
                    // This cast requires the controller's context to be an Activity; the QR
                    // scanner case in the tools handler casts the same way.
                    ScreenCapture.startCaptureActivity((Activity) context);
                    hidePopupMenu(false);
                    AnalyticsManager.logEvent("popupmenu_screen_shot");
                    break;
                case R.id.i3:
                    // The tools panel is shown before the popup hides, so at least one container
                    // stays visible throughout.
                    showToolsMenu();
                    hidePopupMenu(false);
                    AnalyticsManager.logEvent("popupmenu_more_tools");
                    break;
                case R.id.i8:
                    tab.refresh();
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_refresh");
                    break;
                case R.id.i4:
                    // The new value is written to the preferences and the web settings before the
                    // host hears of it, so the host sees both already updated.
                    boolean nightMode = !userPrefs.isNightMode();
                    userPrefs.setNightMode(nightMode);
                    webSettings.setNightMode(nightMode);
                    actions.onNightModeChanged(nightMode);
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_night_mode");
                    break;
                case R.id.i6:
                    actions.onFindPage();
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_find_page");
                    break;
                case R.id.ib:
                    // Restricted tabs are ignored here, and the popup then stays open.
                    if (!tab.isRestricted()) {
                        ShareUtils.share(context, tab.getDisplayTitle(),
                            tab.getUrl(), context.getString(R.string.hu));
                        hidePopupMenu(true);
                        AnalyticsManager.logEvent("popupmenu_share");
                    }
                    break;
                case R.id.ia:
                    SettingsActivity.startActivity(context);
                    hidePopupMenu(false);
                    AnalyticsManager.logEvent("popupmenu_settings");
                    break;
                case R.id.i1: {
                    actions.onExit();
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_exit");
                    break;
                }
                case R.id.i9: {
                    // savePageOffline may return without saving; the popup hides either way.
                    savePageOffline();
                    hidePopupMenu(true);
                    AnalyticsManager.logEvent("popupmenu_save_webpage");
                    break;
                }
                default:
                    hidePopupMenu(true);
            }
        }
    }

    private class ToolsItemClickHandler implements OnItemClickListener {
        @Override
        public void onItemClick(int itemId) {
            // As in the main handler, a missing tab makes every tools item, and the tools header
            // button, do nothing.
            Tab tab = tabs.getCurrentTab();
            if (tab == null) return;

            switch (itemId) {
                case R.id.i6:
                    actions.onFindPage();
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_find_page");
                    break;
                case R.id.hz: {
                    boolean userAgent = !tab.isRestricted();
                    boolean desktopMode = ! tab.isDesktopMode();

                    // Desktop mode is flipped, and the second argument is true only for
                    // unrestricted tabs.
                    tab.setDesktopMode(desktopMode, userAgent);
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_desktop_site");
                    break;
                }
                case R.id.id:
                    // When either the language preference or the URL is empty, buildTranslateUrl
                    // returns the URL unchanged, so the tab loads its own URL again.
                    String url = TranslateUrl.buildTranslateUrl(
                            userPrefs.getTransLanguage(), tab.getUrl());
                    tab.loadUrl(url);
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_translate");
                    break;
                case R.id.i2:
                    toggleIncognito();
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_incognito_mode");
                    break;
                case R.id.i7: {
                    CameraLauncher.launchScanner((Activity) context);
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_qrcode");
                    break;
                }
                case R.id.hp: {
                    AdblockSettingsActivity.startActivity(context,
                            userPrefs.isNightMode());
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_adblock");
                    break;
                }
                case R.id.ic:
                    ThemeActivity.startActivity(context, userPrefs.isNightMode());
                    hideToolsMenu(true);
                    AnalyticsManager.logEvent("popupmenu_theme");
                    break;
                // The tools header button's view id has no case and lands here, which only closes
                // the tools panel.
                default:
                    hideToolsMenu(true);
                    break;
            }
        }
    }

}
