/*
 * Drives BrowserActivity under Robolectric through intents, clicks, touch events and AppState
 * events. It checks the current tab's WebView shadow, the tab model and what the screen shows.
 * Each test starts the way a launch does, through MainActivity, and tears the activity down
 * afterwards. The tab model comes from the CoreManager singleton, so counts are read from it
 * rather than from views. forwardStarted re-delivers the intents the screen starts for itself, and
 * send idles the main looper after each intent so assertions see the finished work.
 */
package com.vs.browser;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.vs.base.event.AppState;
import com.vs.base.event.TaggedValue;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.sniffer.SniffedMedia;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.ui.multiwindow.ItemSwipeCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, started as the launcher starts it, driven through its views and intents. */
@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
    /**
     * Action of the screen's own open-URL intent. With the InNewTab extra set to true, the tests
     * expect the URL to open in a new tab instead of the current one.
     */
    private static final String OPENURL = "com.calnevia.browser.intent.OPENURL";
    private ActivityController<BrowserActivity> controller;
    private BrowserActivity activity;
    private TabModelSelector tabs;

    @Before
    public void launch() {
        // MainActivity must forward the launcher intent to BrowserActivity and finish. The
        // forwarded intent, not the launcher one, then starts the screen under test.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        Intent forwarded = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        assertTrue(main.isFinishing());
        controller = Robolectric.buildActivity(BrowserActivity.class, forwarded).setup();
        activity = controller.get();
        tabs = CoreManager.getInstance().getTabModel();
    }

    @After
    public void finish() {
        // Runs the rest of the lifecycle so each test's screen is destroyed before the next test
        // starts.
        controller.pause().stop().destroy();
    }

    private void send(Intent intent) {
        // setClass sends any intent, including ones the screen started itself, to this same
        // instance through onNewIntent. Idling then runs the work that intent posted.
        controller.newIntent(intent.setClass(activity, BrowserActivity.class));
        ShadowLooper.idleMainLooper();
    }

    /** Follows the OPENURL intents the screen starts itself, as the system would. */
    private void forwardStarted() {
        Intent next;
        // Keeps going until nothing more has been started, so intents started while one is being
        // handled are also delivered.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            send(next);
        }
    }

    private WebView webView() {
        // The current tab's provider view is cast to WebView, so its shadow records loads and
        // reloads.
        return (WebView) tabs.getCurrentTab().getProviderView();
    }

    private View click(View root, int id) {
        View view = root.findViewById(id);
        view.performClick();
        // Idles after the click so that posted work is done before the caller checks.
        ShadowLooper.idleMainLooper();
        return view;
    }

    private RecyclerView list(int containerId) {
        // The first row's parent is returned rather than the view with the list id, so the result
        // is whichever RecyclerView actually holds the rows.
        RecyclerView list = (RecyclerView) activity.findViewById(containerId).findViewById(android.R.id.list);
        return (RecyclerView) TestEnv.row(list, 0).getParent();
    }

    @Test
    public void startShowsHomePageInOneTab() {
        // A fresh launch must hold exactly one tab, the home page, with gx showing "1" and mx
        // inside ma showing string ed.
        assertEquals(1, tabs.getTotalCount());
        assertTrue(tabs.getCurrentTab().isNewTabPage());
        assertTrue(activity.findViewById(R.id.home_websites).isShown());
        assertEquals(activity.getString(R.string.ed), ((TextView) activity.findViewById(R.id.ma).findViewById(R.id.mx)).getText());
        assertEquals("1", ((TextView) activity.findViewById(R.id.gx)).getText().toString());
    }

    @Test
    public void intentsOpenLoadSearchAndRefuseScript() {
        // The javascript: URL must be ignored, so the last loaded URL is still the first page's.
        send(new Intent(OPENURL, Uri.parse("https://example.com/a")));
        assertEquals("https://example.com/a", shadowOf(webView()).getLastLoadedUrl());
        send(new Intent(OPENURL, Uri.parse("javascript:alert(1)")));
        assertEquals("https://example.com/a", shadowOf(webView()).getLastLoadedUrl());
        // Count trace: the first URL loads in the starting tab (1), InNewTab adds a tab (2), and
        // the VIEW intent adds one more (3).
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")).putExtra("InNewTab", true));
        send(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/c")));
        assertEquals(3, tabs.getTabModel(false).getCount());
        assertEquals("3", ((TextView) activity.findViewById(R.id.gx)).getText().toString());
        // A web-search intent's query must end up in the loaded URL.
        send(new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, "kittens"));
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("kittens"));
        send(new Intent("com.calnevia.browser.intent.action.DOWNLOAD_NOTIFICATION"));
        // The clock is advanced 600 ms so that work posted with a delay up to that long runs
        // before the download screen's start is checked.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("com.vs.browser.downloadprovider.DownloadManagerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 49374 is IntentIntegrator.REQUEST_CODE, the code ActivityNavigator.parseScanResult
        // accepts, and SCAN_RESULT is the extra IntentIntegrator reads. Only the end of the loaded
        // URL is checked, since text may come before the scanned value.
        activity.onActivityResult(49374, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "example.org/qr"));
        assertTrue(shadowOf(webView()).getLastLoadedUrl().endsWith("example.org/qr"));
    }

    @Test
    public void adRequestOfAPageGetsTheEmptyResponse() throws Exception {
        send(new Intent(OPENURL, Uri.parse("https://news.example/")));
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // A request to the ad host must get a response whose stream is empty at once (read()
        // returns -1). The page's own script gets null, which lets the WebView load it normally.
        assertEquals(-1, client.shouldInterceptRequest(webView(), "https://ad.doubleclick.net/tag.js").getData().read());
        assertNull(client.shouldInterceptRequest(webView(), "https://news.example/app.js"));
    }

    @Test
    public void barsRefreshStopAndOpenSearchWithUrl() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/a")));
        View bottombar = activity.findViewById(R.id.b2);
        // b5 in bar b2 must reload exactly once. Clicking b8 must not pause the WebView, and the
        // tab's view must stay inside c6.
        click(bottombar, R.id.b5);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        click(bottombar, R.id.b8);
        assertFalse(shadowOf(webView()).wasOnPauseCalled());
        assertEquals(activity.findViewById(R.id.c6), tabs.getCurrentTab().getView().getParent());
        // Clicking mx must show ji with the current page's URL already in dk.
        click(activity.findViewById(R.id.ma), R.id.mx);
        assertTrue(activity.findViewById(R.id.ji).isShown());
        assertEquals("https://example.com/a", ((EditText) activity.findViewById(R.id.dk)).getText().toString());
        click(bottombar, R.id.gu);
        assertTrue(tabs.getCurrentTab().isNewTabPage());
    }

    @Test
    public void edgeSwipeFromLeftGoesBack() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/a")));
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")));
        assertTrue(tabs.getCurrentTab().canGoBack());
        View compositor = activity.findViewById(R.id.c6);
        // A drag that starts 2 pixels from the left edge and moves 148 pixels right, with 5 pixels
        // of vertical drift, must act as back and return to the first page.
        compositor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 200, 0));
        compositor.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 205, 0));
        compositor.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 205, 0));
        assertEquals("https://example.com/a", tabs.getCurrentTab().getUrl());
    }

    @Test
    public void homeTileOpensEngineIsChosenEditModeEndsOnBackAndCardFollowsSetting() {
        // Tile 0 starts an intent of its own. forwardStarted delivers it, so the tile's URL loads
        // in the current tab.
        RecyclerView tiles = list(R.id.home_websites);
        tiles.getChildAt(0).performClick();
        forwardStarted();
        assertFalse(tabs.getCurrentTab().isNewTabPage());
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith("http"));
        click(activity.findViewById(R.id.b2), R.id.gu);
        // In edit mode, back must be consumed: the screen does not finish and shows no toast.
        activity.onEditModeChanged(true);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(ShadowToast.getLatestToast());
        // es opens a dialog listing engines. Choosing row 1 must store engine 1's name as the
        // search setting.
        click(activity.findViewById(R.id.home_search_bar), R.id.es);
        RecyclerView engines = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        TestEnv.row(engines, 1).performClick();
        assertEquals(DataProvider.getInstance().getSearchEngineProvider().getAllEngines().get(1).getName(),
                DataProvider.getInstance().getSettings().getSearch());
        // Takes the same path as HomeViewManager.onSettingChanged: clearing the setting and
        // posting 262 must hide the most-visited card.
        DataProvider.getInstance().getSettings().setCardMostVisit(false);
        AppState.getInstance().post(new TaggedValue(262));
        assertEquals(View.GONE, activity.findViewById(R.id.home_most_visit).getVisibility());
    }

    @Test
    public void searchInputSearchesAndKeepsHistory() {
        click(activity.findViewById(R.id.ma), R.id.mx);
        EditText input = (EditText) activity.findViewById(R.id.dk);
        // The typed text is sent with b7, and the intent that starts is forwarded before the
        // loaded URL is checked.
        input.setText("kittens");
        click(activity.findViewById(R.id.ji), R.id.b7);
        forwardStarted();
        assertTrue(shadowOf(webView()).getLastLoadedUrl().contains("kittens"));
        // Reopening the input must list the search just made as the first history row.
        activity.showSearchInputView(null);
        RecyclerView history = (RecyclerView) activity.findViewById(R.id.ik);
        TextView first = (TextView) TestEnv.row(history, 0).findViewById(R.id.mn);
        assertEquals("kittens", first.getText().toString());
    }

    @Test
    public void tabSwitcherListsSelectsClosesAndAdds() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")).putExtra("InNewTab", true));
        // With two tabs open, gw must show list gr with one row per tab.
        click(activity.findViewById(R.id.b2), R.id.gw);
        assertTrue(activity.findViewById(R.id.gr).isShown());
        RecyclerView rows = list(R.id.gr);
        assertEquals(2, rows.getAdapter().getItemCount());
        // Row 0 is the starting home-page tab. Picking it must make it current and close the list.
        rows.getChildAt(0).performClick();
        assertTrue(tabs.getCurrentTab().isNewTabPage());
        assertFalse(activity.findViewById(R.id.gr).isShown());
        activity.onShowMultiWindow();
        // c3 in row 1 removes that tab (2 to 1), and hr then adds one (1 to 2).
        click(list(R.id.gr).getChildAt(1), R.id.c3);
        assertEquals(1, tabs.getTabModel(false).getCount());
        click(activity.findViewById(R.id.gr), R.id.hr);
        assertEquals(2, tabs.getTabModel(false).getCount());
        activity.onShowMultiWindow();
        // Two clicks on hw must leave a single home-page tab across all models.
        click(activity.findViewById(R.id.gr), R.id.hw);
        click(activity.findViewById(R.id.gr), R.id.hw);
        assertEquals(1, tabs.getTotalCount());
        assertTrue(tabs.getCurrentTab().isNewTabPage());
    }

    @Test
    public void swipingTheSelectedTabAwayLeavesARowPerTab() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")).putExtra("InNewTab", true));
        activity.onShowMultiWindow();
        // Row 0 is made the selected tab before it is swiped, so the removal of the selected tab
        // is what is checked. Afterwards the model and the adapter must each hold one.
        list(R.id.gr).getChildAt(0).performClick();
        activity.onShowMultiWindow();
        RecyclerView rows = list(R.id.gr);
        // The swipe is passed straight to ItemSwipeCallback, as ItemTouchHelper would pass a swipe
        // to the start side.
        new ItemSwipeCallback((BaseItemDraggableAdapter) rows.getAdapter())
                .onSwiped(rows.getChildViewHolder(rows.getChildAt(0)), ItemTouchHelper.START);
        assertEquals(1, tabs.getTabModel(false).getCount());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void menusOpenTheirScreensAndTools() {
        click(activity.findViewById(R.id.b2), R.id.gv);
        assertTrue(activity.findViewById(R.id.hy).isShown());
        RecyclerView items = list(R.id.hy);
        // gv opens hy with 10 items. Item 4 opens mc with 7 tools, and tool 0 shows the find bar
        // that FindInPageManager builds.
        assertEquals(10, items.getAdapter().getItemCount());
        items.getChildAt(4).performClick();
        assertTrue(activity.findViewById(R.id.mc).isShown());
        RecyclerView tools = list(R.id.mc);
        assertEquals(7, tools.getAdapter().getItemCount());
        tools.getChildAt(0).performClick();
        assertTrue(activity.findViewById(R.id.find_text).isShown());
        activity.onShowPopupMenu();
        // ia in the reopened hy must start the settings screen.
        click(activity.findViewById(R.id.hy), R.id.ia);
        assertEquals("com.vs.browser.settings.SettingsActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTabThenExitsOnSecondPressAndOrientationFollowsEvent() {
        // Posting 258 with value 1 must set landscape orientation.
        AppState.getInstance().post(new TaggedValue(258, 1));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        DataProvider.getInstance().getSettings().setNightMode(true);
        // With night mode stored, posting 264 must switch b2's background to drawable ax.
        AppState.getInstance().post(new TaggedValue(264));
        assertEquals(R.drawable.ax, shadowOf(activity.findViewById(R.id.b2).getBackground()).getCreatedFromResId());
        TextView badge = (TextView) activity.findViewById(R.id.gx);
        int fill = ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
        // The badge's fill must be brighter than its text by more than half of the 0 to 1
        // luminance range. For example, a fill of 0.9 with text at 0.2 passes with a difference of
        // 0.7.
        assertTrue(Color.luminance(fill) - Color.luminance(badge.getCurrentTextColor()) > 0.5f);
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")).putExtra("InNewTab", true));
        // Back trace: the first press closes the second tab, the second shows string fi as a toast
        // without finishing, and the third finishes the screen.
        activity.onBackPressed();
        assertEquals(1, tabs.getTabModel(false).getCount());
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.fi), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void snifferShowsAnchorForCurrentPage() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/v")));
        View anchor = activity.findViewById(R.id.lf);
        // Media reported for a page other than the current tab must not show anchor lf. The same
        // media reported for the current tab's URL must show it, and clicking it must open a
        // dialog.
        AppState.getInstance().post(new TaggedValue(1281, new SniffedMedia("t", "https://other.example/", 0, "https://example.com/x.mp4", "video/mp4")));
        assertFalse(anchor.getVisibility() == View.VISIBLE);
        AppState.getInstance().post(new TaggedValue(1281, new SniffedMedia("t", tabs.getCurrentTab().getUrl(), 0, "https://example.com/x.mp4", "video/mp4")));
        assertEquals(View.VISIBLE, anchor.getVisibility());
        anchor.performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void fullscreenVideoGoesIntoTheScreenContainerAndBack() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/v")));
        android.webkit.WebChromeClient client = shadowOf(webView()).getWebChromeClient();
        View video = new View(activity);
        // The custom view is wrapped before it goes into the container tagged
        // full_video_screen_container, so that container is its grandparent. Hiding the custom
        // view must detach it again.
        client.onShowCustomView(video, () -> { });
        View container = activity.getWindow().getDecorView().findViewWithTag("full_video_screen_container");
        assertNotNull(container);
        assertTrue(video.getParent() != null && ((View) video.getParent()).getParent() == container);
        client.onHideCustomView();
        assertNull(video.getParent());
    }

    @Test
    public void pageFileUploadGetsTheChosenFile() {
        // With write-storage permission already granted, a video-only open request must start an
        // activity for result. The data URI that activity returns must reach the page's callback
        // unchanged.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        send(new Intent(OPENURL, Uri.parse("https://example.com/form")));
        final java.util.List<Uri> chosen = new java.util.ArrayList<>();
        shadowOf(webView()).getWebChromeClient().onShowFileChooser(webView(), value -> chosen.add(value[0]),
                new android.webkit.WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        Uri file = Uri.parse("content://files/clip.mp4");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen.get(0));
    }

    @Test
    public void toolbarButtonsActAndBarsFollowTabsAfterReattach() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/a")));
        View toolbar = activity.findViewById(R.id.ma);
        // The toolbar ma's own b5 and b8 must act as the bottom bar's do.
        click(toolbar, R.id.b5);
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        click(toolbar, R.id.b8);
        assertFalse(shadowOf(webView()).wasOnPauseCalled());
        // Removing and re-adding the toolbar detaches and reattaches its views. The gx count must
        // still follow a new tab afterwards.
        ViewGroup parent = (ViewGroup) toolbar.getParent();
        parent.removeView(toolbar);
        parent.addView(toolbar);
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")).putExtra("InNewTab", true));
        assertEquals("2", ((TextView) activity.findViewById(R.id.gx)).getText().toString());
    }

    @Test
    public void popupRefreshTranslateAndIncognitoItemAct() {
        activity.onShowPopupMenu();
        list(R.id.hy).getChildAt(4).performClick();
        RecyclerView tools = list(R.id.mc);
        // Row 1 of mc is disabled on the home page. Binding position 5's item into the same holder
        // must enable it, so a reused holder does not stay disabled.
        RecyclerView.ViewHolder desktop = tools.getChildViewHolder(tools.getChildAt(1));
        assertFalse(desktop.itemView.isEnabled());
        tools.getAdapter().onBindViewHolder(desktop, 5);
        assertTrue(desktop.itemView.isEnabled());
        send(new Intent(OPENURL, Uri.parse("https://example.com/a?x=1&y=2")));
        activity.onShowPopupMenu();
        // Item 7 must reload the page exactly once.
        list(R.id.hy).getChildAt(7).performClick();
        assertEquals(1, shadowOf(webView()).getReloadInvocations());
        activity.onShowPopupMenu();
        list(R.id.hy).getChildAt(4).performClick();
        list(R.id.mc).getChildAt(2).performClick();
        // Tool 2 must load a URL ending in u= plus the page URL percent-encoded. ':' becomes %3A,
        // '/' becomes %2F, '?' %3F, '=' %3D and '&' %26, so the page's own x=1&y=2 stays inside
        // that one parameter.
        assertTrue(shadowOf(webView()).getLastLoadedUrl().endsWith("&u=https%3A%2F%2Fexample.com%2Fa%3Fx%3D1%26y%3D2"));
    }

    @Test
    public void cancelledTouchOnFixedTileOpensNothing() {
        RecyclerView tiles = list(R.id.home_websites);
        // On the last tile, a touch cancelled after DOWN must start no activity.
        View add = TestEnv.row(tiles, tiles.getAdapter().getItemCount() - 1);
        add.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        add.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 5, 5, 0));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void midScreenDragAfterAnEdgeSwipeDoesNotNavigate() {
        send(new Intent(OPENURL, Uri.parse("https://example.com/a")));
        send(new Intent(OPENURL, Uri.parse("https://example.com/b")));
        // A drag from x=2 goes back from b to a. After c is opened, a drag from x=500, mid-screen,
        // must leave c current, so the earlier edge swipe must leave no state that makes a later
        // drag navigate.
        swipe(2);
        assertEquals("https://example.com/a", tabs.getCurrentTab().getUrl());
        send(new Intent(OPENURL, Uri.parse("https://example.com/c")));
        swipe(500);
        assertEquals("https://example.com/c", tabs.getCurrentTab().getUrl());
    }

    /**
     * Drags 148 pixels right from x with 5 pixels of vertical drift, calling the compositor's
     * onTouchEvent directly.
     */
    private void swipe(int x) {
        View compositor = activity.findViewById(R.id.c6);
        compositor.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 200, 0));
        compositor.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + 148, 205, 0));
        compositor.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x + 148, 205, 0));
    }
}
