/*
 * Runs the browser's main screen. onCreate binds the layout's toolbar, bottom bar and compositor
 * to the inherited mTabModelSelector and builds the popup, find, multi-window, search-input and
 * sniffer controllers. It then restores or creates tabs, applies night mode and rotation,
 * registers for bus events and routes the launch intent. After that it reacts to BrowserCallbacks
 * calls from its UI parts, to tagged bus events, and to lifecycle calls that pause, resume, save
 * and release. Back presses close the topmost overlay first, then navigate or close the tab, and
 * only then reach the two-step exit.
 */
package com.vs.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.calnevia.browser.screenshot.ScreenCapture;
import com.calnevia.browser.screenshot.ScreenshotHolder;
import com.calnevia.browser.screenshot.ShareHelper;
import com.calnevia.browser.screenshot.WebViewCapture;
import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.base.log.Logger;
import com.vs.a.util.RtlUtils;
import com.vs.a.util.StatusBarUtils;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.core.impl.newtab.NewTabPage;
import com.vs.browser.core.impl.sniffer.SniffedMedia;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.ui.bottombar.Bottombar;
import com.vs.browser.ui.compositor.CompositorViewHolder;
import com.vs.browser.ui.findinpage.FindInPageManager;
import com.vs.browser.ui.gesture.SwipeToolbarController;
import com.vs.browser.ui.homeview.HomeViewManager;
import com.vs.browser.ui.multiwindow.MultiWindowPresenter;
import com.vs.browser.ui.popupmenu.PopupMenuController;
import com.vs.browser.ui.searchinput.SearchInputController;
import com.vs.browser.ui.sniffer.VideoSnifferPopup;
import com.vs.browser.ui.toolbar.Toolbar;
import com.vs.browser.ui.toolbar.ToolbarPresenter;

import java.util.HashMap;

public class BrowserActivity extends BaseBrowserActivity implements BrowserCallbacks {

    /**
     * Width of the double-press window in milliseconds.
     */
    private static final long EXIT_WAIT_TIME = 2000;

    /**
     * Time of the last exit hint in epoch milliseconds. Because it starts at 0, the first back
     * press always sees a gap far above 2000 and shows the hint.
     */
    private long mTouchTime = 0;
    private CompositorViewHolder mCompositorView;
    private View mToolbarContainer;
    private Toolbar mToolbar;
    private Bottombar mBottombar;
    private HomeViewManager mHomeViewManager;
    private ToolbarPresenter mToolbarManager;
    private SwipeToolbarController mFullScreenManager;
    private FindInPageManager mFindToolbarManager;
    private PopupMenuController mPopupMenuManager;
    private MultiWindowPresenter mMultiWindowManager;
    private SearchInputController mSearchInputManager;
    private VideoSnifferPopup mSnifferManager;

    /**
     * Two-step exit. A press at least EXIT_WAIT_TIME after the last hint shows the hint and
     * restarts the window. A press inside the window clears user data and finishes the activity.
     */
    private void exitApp() {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: the hint is shown at t=10000. A press at 11500 gives 1500 < 2000 and exits. A
        // press at 12000 gives exactly 2000, so the hint shows again and the window restarts.
        if ((currentTimeMillis - mTouchTime) >= EXIT_WAIT_TIME) {
            Toast.makeText(mContext, R.string.fi, Toast.LENGTH_LONG).show();
            mTouchTime = currentTimeMillis;
        } else {
            // Data is cleared before finish(). Unlike exitAppNotHint, this path does not end the
            // process.
            clearUserDataIfEnabled();
            finish();
        }
    }

    /**
     * Exit used by the popup menu. There is no hint, data is cleared if that is enabled, and after
     * finish() System.exit(0) stops the whole process.
     */
    private void exitAppNotHint() {
        clearUserDataIfEnabled();
        finish();
        System.exit(0);
    }

    private void initBottombar() {
        // The bottom bar's callbacks come to this activity. releaseToolbarManager sets the
        // delegate back to null on destroy.
        mBottombar.setDelegate(this);
    }

    private void initCompositorViewHolder() {
        // R.dimen.ev is also passed to SwipeToolbarController in initFullscreenManager, so a
        // change to one use should match the other.
        mCompositorView.attachTabModel(mTabModelSelector, R.dimen.ev);
    }

    private void initNativePage() {
        // The home view is built once. Its view is registered as the static provider view of
        // NewTabPage, and releaseNativePage undoes this on destroy.
        mHomeViewManager = new HomeViewManager(this);
        mHomeViewManager.setListener(this);
        NewTabPage.setProviderView(mHomeViewManager.getView());
        NewTabPage.setPageTitle(mContext.getString(R.string.ed));
    }

    private void initToolbarManager() {
        // Needs mToolbar and mBottombar from initViews. initFullscreenManager later hands this
        // presenter the swipe controller, so this must run before it.
        mToolbarManager = new ToolbarPresenter(mToolbar, mBottombar, mTabModelSelector, null);
        mToolbar.setDelegate(this);
    }

    private void initViews() {
        // Every later init step reads these fields, so this runs first. Each cast throws
        // ClassCastException if the layout holds a different view type at that id.
        mCompositorView = (CompositorViewHolder) findViewById(R.id.c6);
        mToolbarContainer = findViewById(R.id.mb);
        mToolbar = (Toolbar) findViewById(R.id.ma);
        mBottombar = (Bottombar) findViewById(R.id.b2);
    }

    private void initializeState() {
        // With restore off, the saved tabs are discarded before restoreTabs runs, so nothing comes
        // back from the last session.
        if (!mAppSettings.isRestoreTabOnStart()) {
            mTabModelSelector.clearSavedTabs();
        }

        mTabModelSelector.restoreTabs();
        // The app always starts in normal mode, even if the last session ended in incognito.
        mTabModelSelector.setIncognito(false);

        // Example: 0 normal tabs and 0 incognito tabs make tabRestored false, so a fresh normal
        // tab is loaded. The total-count check also loads one when the selector reports no tabs at
        // all.
        boolean tabRestored = (mTabModelSelector.getTabModel(false).getCount() > 0 || mTabModelSelector.getIncognitoCount() > 0);
        if (!tabRestored || mTabModelSelector.getTotalCount() == 0) {
            mTabModelSelector.getTabLoader(false).load();
        }
    }

    /**
     * Applies night mode to the bars, home view and search input. In night mode setStatusBarMode
     * always gets true. In day mode it gets false when no theme or the default theme is set;
     * otherwise the theme's own status bar color is used.
     */
    private void onNightModeChange(boolean nightMode) {
        mToolbar.setNightMode(nightMode);
        mBottombar.setNightMode(nightMode);
        if (mHomeViewManager != null) {
            mHomeViewManager.setNightMode(nightMode);
        }

        ThemeInfo info = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
        if (nightMode) {
            StatusBarUtils.setStatusBarMode(BrowserActivity.this, true);
        } else {
            if ((info == null) || info.isDefault()) {
                StatusBarUtils.setStatusBarMode(BrowserActivity.this, false);
            } else {
                StatusBarUtils.setStatusBarColorOrMode(BrowserActivity.this, false, info.getStatusBarColor());
            }
        }

        // mSearchInputManager is not null-checked, so this method must not run before
        // initSearchInputManager.
        mSearchInputManager.applyTheme(nightMode, info);
    }

    // 0: follow the user's setting, 1: landscape, 2: portrait
    private void onRotationChange(int rotationValue) {
        // Any value other than 0, 1 or 2 leaves the requested orientation as it was.
        if (rotationValue == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else if (rotationValue == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (rotationValue == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void releaseCompositorViewHolder() {
        // The null check and reset make a second release a no-op.
        if (mCompositorView != null) {
            mCompositorView.detachFullscreenManager();
            mCompositorView = null;
        }
    }

    private void releaseNativePage() {
        // mHomeViewManager is dereferenced without a check, so this relies on initNativePage
        // having run in onCreate.
        NewTabPage.releaseResources();
        mHomeViewManager.release();
    }

    /**
     * Clears the presenter's tab listener and both bar delegates, so the bars no longer call into
     * this destroyed activity.
     */
    private void releaseToolbarManager() {
        if (mToolbarManager != null) {
            mToolbarManager.removeTabListener();
            mToolbarManager = null;
        }

        if (mToolbar != null) {
            mToolbar.setDelegate(null);
        }

        if (mBottombar != null) {
            mBottombar.setDelegate(null);
        }
    }

    private void clearUserDataIfEnabled() {
        // Does nothing unless clear-on-exit is enabled. If it is, it clears browsing history,
        // search history and the current tab's cache.
        boolean shouldClear = mAppSettings.isClearHistoryExit();
        if (shouldClear) {
            try {
                BrowserDatabase.getInstance().clearHistory();
                DataProvider.getInstance().getDatabase().clearSearchHistory();

                Tab currentTab = mTabModelSelector.getCurrentTab();
                if (currentTab != null) {
                    currentTab.clearCache();
                }
            } catch (Exception e) {
                // Any failure is printed and swallowed, so both exit paths still go on to
                // finish().
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.a4;
    }

    void initFindToolbarManager() {
        mFindToolbarManager = new FindInPageManager(this, mTabModelSelector, null);
    }

    void initFullscreenManager() {
        // Must run after initCompositorViewHolder and initToolbarManager, because it registers
        // itself with both mCompositorView and mToolbarManager.
        mFullScreenManager = new SwipeToolbarController(this, mTabModelSelector,
                mToolbarContainer, R.dimen.ev, mBottombar, R.dimen.bb);
        mCompositorView.setFullscreenManager(mFullScreenManager);
        mToolbarManager.setSwipeController(mFullScreenManager);
    }

    void initMultiWindowManager() {
        mMultiWindowManager = new MultiWindowPresenter(this, mTabModelSelector, (ViewGroup) findViewById(R.id.gr));
    }

    void initPopupMenuManager() {
        // The menu actions call back into this activity: find shows the find bar, the night-mode
        // toggle calls onNightModeChange, and exit calls exitAppNotHint. mFindToolbarManager is
        // created after this in onCreate, which works because the field is read only when the user
        // picks find.
        mPopupMenuManager = new PopupMenuController(this, mTabModelSelector,
                (ViewGroup) findViewById(R.id.hy),
                (ViewGroup) findViewById(R.id.mc),
                new PopupMenuController.MenuActions() {
                    @Override
                    public void onFindPage() {
                        mFindToolbarManager.show();
                    }

                    @Override
                    public void onNightModeChanged(boolean nightMode) {
                        onNightModeChange(nightMode);
                    }

                    @Override
                    public void onExit() {
                        exitAppNotHint();
                    }
                });
    }

    void initSearchInputManager() {
        mSearchInputManager = new SearchInputController(this, (ViewGroup) findViewById(R.id.ji));
    }

    void initSnifferManager() {
        // Anchored to a view inside mToolbar, so initViews must run first.
        mSnifferManager = new VideoSnifferPopup(BrowserActivity.this, mTabModelSelector, mToolbar.findViewById(R.id.lf));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result first goes to the QR-scan handler, which acts only on a successful scan
        // request. The current tab then gets the same result as well.
        ScanResultHandler.handleScanResult(mContext, mTabModelSelector, requestCode, resultCode, data);
        Tab tab = mTabModelSelector.getCurrentTab();
        if (tab != null) {
            tab.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAddNewTab() {
        // The new tab opens in whichever mode, incognito or normal, is active now.
        mTabModelSelector.getTabLoader(mTabModelSelector.isIncognito()).load();
    }

    @Override
    public void onBackPressed() {
        if (mMultiWindowManager != null && mMultiWindowManager.isShowing()) {
            mMultiWindowManager.hide();
            return;
        }

        if (mPopupMenuManager != null) {
            if (mPopupMenuManager.isPopupMenuShown()) {
                mPopupMenuManager.hidePopupMenu(true);
                return;
            }
            if (mPopupMenuManager.isToolsMenuShown()) {
                mPopupMenuManager.hideToolsMenu(true);
                return;
            }
        }

        if (mHomeViewManager != null && mHomeViewManager.isEditMode()) {
            mHomeViewManager.setEditMode(false);
            return;
        }

        if (mSearchInputManager != null && mSearchInputManager.isShown()) {
            mSearchInputManager.hide();
            return;
        }

        Tab current = mTabModelSelector.getCurrentTab();
        if (current != null && !current.isDestroyed()) {
            if (current.canGoBack()) {
                current.goBack();
                return;
            }

            // Only normal tabs are counted, even in incognito. Example: with 2 normal tabs the
            // current tab closes; with 1 it falls through to exitApp.
            if (current.hasId() && (mTabModelSelector.getTabModel(false).getCount() > 1)) {
                mTabModelSelector.closeTab(current);
                return;
            }
        }

        // if the current tab cannot go back or the tab count is less than 2,
        // exit the app
        exitApp();
    }

    @Subscribe
    public void onCaptureScreenEvent(TaggedValue event) {
        int code = event.getCode();
        if ((code == 770)
                || (code == 769)) {
            ScreenCapture.captureScreen(BrowserActivity.this, mBottombar.getHeight());
            AppState.getInstance().post(new TaggedValue(772, null));
        } else if (code == 771) {
            // capture the current page, falling back to the screen for native pages
            Tab current = mTabModelSelector.getCurrentTab();
            if (current != null) {
                // New-tab pages are captured as the screen. Other tabs are drawn from their
                // WebView.
                if (current.isNewTabPage()) {
                    ScreenCapture.captureScreen(BrowserActivity.this, mBottombar.getHeight());
                } else {
                    try {
                        WebView currWebView = (WebView) current.getProviderView();
                        Bitmap bitmap = WebViewCapture.capture(mContext, currWebView);
                        // The previous bitmap is recycled before the new one is stored, so the
                        // shared holder keeps at most one screenshot.
                        ScreenshotHolder.getInstance().recycleScreenshot();
                        ScreenshotHolder.getInstance().screenshot = bitmap;
                    } catch (OutOfMemoryError e) {
                        // If capture runs out of memory, the holder keeps its previous bitmap, a
                        // short toast is shown, and 772 is still posted below.
                        Toast.makeText(mContext, mContext.getText(R.string.i9), Toast.LENGTH_SHORT).show();
                    }
                }
                // Posted only inside the null check: with no current tab, nothing is captured or
                // posted.
                AppState.getInstance().post(new TaggedValue(772, null));
            }
        } else if (code == 773) {
            // Code 773 carries the file path as its value. A value that is not a String throws
            // ClassCastException here.
            String filePath = (String) event.getValue();
            ShareHelper shareHelper = new ShareHelper(BrowserActivity.this);
            shareHelper.filePath = filePath;
            shareHelper.showToast();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mFullScreenManager != null) {
            // Recomputes the swipe controller's metrics for the new configuration.
            mFullScreenManager.refreshMetrics();
        }

        if (mPopupMenuManager != null) {
            if (mPopupMenuManager.isPopupMenuShown()) {
                // Open menus and the multi-window view are closed rather than relaid out. onPause
                // also passes false, while the back-press path passes true.
                mPopupMenuManager.hidePopupMenu(false);
            }
            if (mPopupMenuManager.isToolsMenuShown()) {
                mPopupMenuManager.hideToolsMenu(false);
            }
        }

        if (mMultiWindowManager != null && mMultiWindowManager.isShowing()) {
            mMultiWindowManager.hide();
        }

        if (mHomeViewManager != null) {
            mHomeViewManager.onConfigurationChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Used only for the init-time log at the end of onCreate.
        long start = System.currentTimeMillis();

        // Initialize views.
        initViews();

        // Initialize the compositor view holder.
        initCompositorViewHolder();

        // Initialize the bottombar.
        initBottombar();

        // Initialize the ToolbarManager
        initToolbarManager();

        // Initialize the native page
        initNativePage();

        // Initialize the fullscreen manager
        initFullscreenManager();

        // Initialize the PopupMenuManager
        initPopupMenuManager();

        // Initialize the FindToolbarManager
        initFindToolbarManager();

        // Initialize the MultiWindowManager
        initMultiWindowManager();

        // Initialize the SearchInputManager
        initSearchInputManager();

        // Initialize the Sniffer manager
        initSnifferManager();

        // Runs after every controller is built. The onNightModeChange call that follows also needs
        // mSearchInputManager.
        initializeState();

        onNightModeChange(mAppSettings.isNightMode());
        // The meaning of each value follows onRotationChange.
        onRotationChange(mAppSettings.getRotation());

        // register the event receiver
        AppState.getInstance().register(this);

        // The bus registration just above comes first, so any event posted while this intent is
        // handled reaches onSettingsChanged and onCaptureScreenEvent.
        IntentRouter.handleIntent(mContext, mTabModelSelector, getIntent());

        Logger.log("browser activity init time=%d", System.currentTimeMillis() - start);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the bar delegates, the shared new-tab view, the compositor's fullscreen link
        // and the sniffer popup. Unregistering from the bus then stops further event callbacks.
        releaseToolbarManager();
        releaseNativePage();
        releaseCompositorViewHolder();
        releaseSnifferManager();

        AppState.getInstance().unregister(this);
        Logger.log("BrowserActivity onDestroy");
    }

    @Override
    public void onEditModeChanged(boolean editing) {
        if (mHomeViewManager != null) {
            mHomeViewManager.setEditMode(editing);
        }
    }

    @Override
    public void onHideMultiWindow() {
        if (mMultiWindowManager != null) {
            mMultiWindowManager.hide();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // An intent sent to the running activity is routed the same way as the launch intent in
        // onCreate.
        IntentRouter.handleIntent(mContext, mTabModelSelector, intent);
    }

    @Override
    public void onOpenInBackground(String url) {
        // Both long-press openers create a normal, non-incognito tab with the current tab as
        // parent. They differ only in launch type: background here, foreground below.
        mTabModelSelector.openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_BACKGROUND, mTabModelSelector.getCurrentTab(), false);
    }

    @Override
    public void onOpenInNewTab(String url) {
        mTabModelSelector.openTab(url, TabModel.TabLaunchType.FROM_LONGPRESS_FOREGROUND, mTabModelSelector.getCurrentTab(), false);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Hides the current tab and pauses its WebView, then closes the menus and multi-window and
        // leaves home edit mode.
        Tab current = mTabModelSelector.getCurrentTab();
        if (current != null) {
            current.hide();
            current.pauseWebView();
        }

        if (mPopupMenuManager != null) {
            if (mPopupMenuManager.isPopupMenuShown()) {
                mPopupMenuManager.hidePopupMenu(false);
            }
            if (mPopupMenuManager.isToolsMenuShown()) {
                mPopupMenuManager.hideToolsMenu(false);
            }
        }

        if (mMultiWindowManager != null && mMultiWindowManager.isShowing()) {
            mMultiWindowManager.hide();
        }

        if (mHomeViewManager != null && mHomeViewManager.isEditMode()) {
            mHomeViewManager.setEditMode(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reverses onPause only for the current tab. Overlays closed in onPause stay closed.
        Tab current = mTabModelSelector.getCurrentTab();
        if (current != null) {
            current.show();
            current.resumeWebView();
        }
    }

    @Override
    public void onSearchEngineChanged() {
        if (mSearchInputManager != null) {
            mSearchInputManager.refreshSuggestionProvider();
        }
    }

    @Subscribe
    public void onSettingsChanged(TaggedValue event) {
        int code = event.getCode();
        if ((code == 257)
                || (code == 256)) {
            // layout mode or toolbar auto-hide changed
            if (mFullScreenManager != null) {
                // Re-evaluates the toolbar for the current tab, so the changed layout or auto-hide
                // setting takes effect at once.
                mFullScreenManager.onTabChanged(mTabModelSelector.getCurrentTab());
            }
            HashMap<String, String> map = new HashMap<String, String>();
            if (code == 257) {
                // Logs one analytics parameter per event. Example: code 257 with list layout on
                // logs layout_mode=classic.
                map.put("layout_mode", mAppSettings.isListLayout() ? "classic" : "simple");
            } else {
                map.put("auto_hide_toolbar", mAppSettings.isAutoHideToolbar() ? "yes" : "no");
            }
            AnalyticsManager.logEventWithParams("settings", map);
        } else if (code == 258) {
            // The value must be an Integer. Unboxing a null throws NullPointerException.
            int orientation = (Integer) event.getValue();
            onRotationChange(orientation);
        } else if (code == 259) {
            Tab tab = mTabModelSelector.getCurrentTab();
            if (tab != null) {
                tab.isNewTabPage();
            }
        } else if (code == 261) {
            mBottombar.setIncognitoMode(mWebSettings.isIncognitoMode());
        } else if (code == 262) {
            if (mHomeViewManager != null) {
                mHomeViewManager.onSettingChanged(code);
            }
        } else if (code == 260) {
            if (mHomeViewManager != null) {
                mHomeViewManager.refresh();
            }
        } else if (code == 263) {
            // The slide-back views show only when the setting is on and the layout is not
            // right-to-left.
            boolean shouldShow = mAppSettings.isSlideBack() && !RtlUtils.isRtl();
            int visibility = shouldShow ? View.VISIBLE : View.GONE;
            findViewById(R.id.n9).setVisibility(visibility);
            findViewById(R.id.n_).setVisibility(visibility);
        } else if (code == 514) {
            if (mHomeViewManager != null) {
                mHomeViewManager.onDataChanged();
            }
        } else if (code == 1281) {
            if (mSnifferManager != null) {
                try {
                    // Any failure, such as a value that is not a SniffedMedia, is printed and
                    // dropped.
                    SniffedMedia media = (SniffedMedia) event.getValue();
                    mSnifferManager.onVideoDetected(media);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (code == 264) {
            onNightModeChange(mAppSettings.isNightMode());
        } else if (code == 265) {
            Tab currentTab = mTabModelSelector.getCurrentTab();
            if (currentTab != null) {
                // Applies to the current tab only. Other open tabs keep their old force-zoom
                // state.
                currentTab.setForceZoom(mWebSettings.isForceZoom());
            }
        } else if (code == 272) {
            Tab currentTab = mTabModelSelector.getCurrentTab();
            if (currentTab != null) {
                // Like force zoom, this is applied only to the current tab.
                currentTab.setSwipeRefresh(mWebSettings.isPullRefresh());
            }
        }
    }

    @Override
    public void onShowMultiWindow() {
        // Works as a toggle: hides the view if it is showing, otherwise shows it.
        if (mMultiWindowManager != null) {
            if (mMultiWindowManager.isShowing()) {
                mMultiWindowManager.hide();
            } else {
                mMultiWindowManager.show();
            }
        }
    }

    @Override
    public void onShowPopupMenu() {
        // Does nothing if the popup menu is already shown.
        if (mPopupMenuManager != null && !mPopupMenuManager.isPopupMenuShown()) {
            mPopupMenuManager.showPopupMenu();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tabs are saved only when restore is enabled. This matches initializeState, which
        // discards saved tabs otherwise.
        if (mAppSettings.isRestoreTabOnStart()) {
            mTabModelSelector.saveTabs();
        }
        Logger.log("BrowserActivity onStop");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.log("BrowserActivity onTrimMemory level=%d", level);
    }

    void releaseSnifferManager() {
        if (mSnifferManager != null) {
            mSnifferManager.release();
        }
    }

    @Override
    public void showSearchInputView(String input) {
        if (mSearchInputManager != null) {
            mSearchInputManager.show(input);
        }
    }
}
