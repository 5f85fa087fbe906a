/*
 * Bottom toolbar view that holds navigation buttons, the URL field and the multi-tab button, and
 * keeps them in step with the current tab. Host code must call setToolbarDataProvider before any
 * tab update or click arrives, because every update and click asks the provider for the current
 * tab. Taps and long presses either act on that tab directly or go to the BrowserCallbacks
 * delegate, which may be unset. The browser state drives the setLoadingState, setIdleState and
 * onTabUpdated/onTabSelected calls, which switch between the stop and refresh buttons and refresh
 * the back/forward enabled states.
 */
package com.vs.browser.ui.bottombar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.browser.BrowserCallbacks;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.ui.toolbar.ToolbarDataProvider;

public class Bottombar extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    private Context context;

    private View container;

    private TextView urlText;

    private ImageButton refreshButton;

    private ImageButton stopButton;

    protected ImageButton homeButton;
    protected ImageButton backButton;
    protected ImageButton forwardButton;

    protected ImageButton menuButton;

    protected View multiTabsButton;
    protected TextView tabCountText;

    private BrowserCallbacks delegate;

    private ToolbarDataProvider toolbarDataProvider;

    public Bottombar(Context context) {
        this(context, null);
    }

    public Bottombar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated straight into this LinearLayout, so its views are children of the
     * bar. The views must be bound before listeners are attached, or bindListeners would hit null
     * fields.
     */
    public Bottombar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.al, this);
        bindViews();
        bindListeners();
    }

    private void bindViews() {
        container = findViewById(R.id.n3);

        urlText = (TextView) findViewById(R.id.mx);

        refreshButton = (ImageButton) findViewById(R.id.b5);
        stopButton = (ImageButton) findViewById(R.id.b8);

        backButton = (ImageButton) findViewById(R.id.gs);
        forwardButton = (ImageButton) findViewById(R.id.gt);

        menuButton = (ImageButton) findViewById(R.id.gv);
        homeButton = (ImageButton) findViewById(R.id.gu);

        multiTabsButton = findViewById(R.id.gw);
        tabCountText = (TextView) findViewById(R.id.gx);
    }

    private void bindListeners() {

        // nav buttons
        homeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        // menu buttons
        menuButton.setOnClickListener(this);
        multiTabsButton.setOnClickListener(this);

        urlText.setOnClickListener(this);

        menuButton.setOnLongClickListener(this);
        // Both long-press targets also have click listeners. When onLongClick returns true it
        // consumes the press, so no click follows.
        multiTabsButton.setOnLongClickListener(this);
    }


    public void setLoadingState() {
        updateNavButtons(2);
        updateButtonVisibility(2);
    }

    /**
     * Only modes 1 and 3 change anything. Mode 2, the loading state, leaves back/forward as they
     * were. If the provider has no current tab, nothing changes.
     */
    public void updateNavButtons(int mode) {
        Tab currentTab = toolbarDataProvider.getCurrentTab();

        if(currentTab == null){
            return;
        }

        switch (mode) {
            case 1:
            case 3:
                backButton.setEnabled(currentTab.canGoBack());
                forwardButton.setEnabled(currentTab.canGoForward());
                forwardButton.setImageResource(R.drawable.by);
                break;
        }
    }

    // mode 2 shows the stop button, mode 3 shows the refresh button
    private void updateButtonVisibility(int mode) {
        // Any mode other than 2 or 3, such as the 1 used by applyTab, leaves both buttons
        // unchanged.
        if (mode == 3) {
            stopButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
        } else if (mode == 2) {
            stopButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
        }
    }

    public void onTabUpdated(Tab tab) {
        if (tab != null) {
            applyTab(tab);
        }
    }

    public void setUrlText(String url) {
        urlText.setText(url);
    }

    public void setIncognitoMode(boolean incognito) {
        if (incognito) {
            tabCountText.setBackgroundResource(R.mipmap.bq);
            tabCountText.setTextColor(ContextCompat.getColor(context, R.color.d3));
        } else {
            tabCountText.setBackgroundResource(R.drawable.c1);
            tabCountText.setTextColor(ContextCompat.getColor(context, R.color.bj));
        }
    }

    public void setTabCount(boolean refresh, int count) {
        // Concatenating with an empty string turns the int into its decimal text, so 5 shows as
        // "5".
        tabCountText.setText("" + count);
        // The animation plays only when the caller asks for it. Setting the count alone leaves the
        // view still.
        if(refresh){
            Animation updateAnimation = AnimationUtils.loadAnimation(context, R.anim.a5);
            tabCountText.startAnimation(updateAnimation);
        }
    }

    public void setIdleState() {
        updateNavButtons(3);
        updateButtonVisibility(3);
    }

    /**
     * The URL text comes from the tab passed in, but the stop/refresh choice and the incognito
     * styling come from the provider's current tab. The two can differ when an update arrives for
     * a tab that isn't selected.
     */
    private void applyTab(Tab tab) {
        updateNavButtons(1);

        // 更新地址栏
        setUrlText(tab.getDisplayTitle());

        Tab currentTab = toolbarDataProvider.getCurrentTab();
        if (currentTab != null) {
            // A loading tab shows the stop button, and an idle one shows refresh.
            updateButtonVisibility(currentTab.isLoading() ? 2 : 3);
            boolean incognito = CoreManager.getInstance().getSettings().isIncognitoMode();
            setIncognitoMode(incognito);
        }
    }

    public void onTabSelected(Tab tab) {
        if (tab != null) {
            applyTab(tab);
        }
    }

    @Override
    public void onClick(View v) {
        // With no current tab every click is ignored, including the menu and multi-tab buttons,
        // which do not use the tab.
        Tab currentTab = toolbarDataProvider.getCurrentTab();
        if (currentTab == null) {
            return;
        }

        // Actions follow the view ids: home calls reload, refresh calls refresh and stop stops loading.
        // The analytics name is the same for each id.
        switch (v.getId()) {
            // Every action except opening the multi-tab view first hides the multi-window view
            // through the delegate. The tab action itself runs even when no delegate is set.
            case R.id.gs:
                if (delegate != null) {
                    delegate.onHideMultiWindow();
                }
                currentTab.goBack();
                AnalyticsManager.logEvent("bottombar_goback");
                break;
            case R.id.gt:
                if ( delegate != null) {
                    delegate.onHideMultiWindow();
                }
                currentTab.goForward();
                AnalyticsManager.logEvent("bottombar_forward");
                break;
            case R.id.gu:
                if ( delegate != null) {
                    delegate.onHideMultiWindow();
                }
                currentTab.loadHomePage();
                AnalyticsManager.logEvent("bottombar_gohome");
                break;
            case R.id.b5:
                if ( delegate != null) {
                    delegate.onHideMultiWindow();
                }
                currentTab.refresh();
                AnalyticsManager.logEvent("bottombar_refresh");
                break;
            case R.id.b8:
                if ( delegate != null) {
                    delegate.onHideMultiWindow();
                }
                currentTab.stopLoading();
                AnalyticsManager.logEvent("bottombar_stop");
                break;
            case R.id.mx:
                if ( delegate != null){
                    delegate.onHideMultiWindow();
                    // A new tab page passes an empty string, so the search input opens blank. Any
                    // other page passes its current URL for editing. The analytics event below is
                    // logged even when no delegate exists.
                    String url = currentTab.isNewTabPage() ? "" : currentTab.getUrl();
                    delegate.showSearchInputView(url);
                }
                AnalyticsManager.logEvent("bottombar_search_input");
                break;
            case R.id.gv:
                if ( delegate != null){
                    delegate.onHideMultiWindow();
                    delegate.onShowPopupMenu();
                }
                AnalyticsManager.logEvent("bottombar_menu");
                break;
            case R.id.gw:
                if(delegate != null){
                    delegate.onShowMultiWindow();
                }
                AnalyticsManager.logEvent("bottombar_multitabs");
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses need both a current tab and a delegate. Without either, false lets the view
        // handle the press normally.
        Tab currentTab = toolbarDataProvider.getCurrentTab();
        if (currentTab == null) {
            return false;
        }
        if(delegate != null){
            if(v == menuButton) {
                delegate.onHideMultiWindow();
                // Long-pressing the menu opens the search input with null, not with the page URL
                // that a tap on the URL text passes.
                delegate.showSearchInputView(null);
                return true;
            } else if(v == multiTabsButton){
                // A new tab is added before the multi-window view is hidden.
                delegate.onAddNewTab();
                delegate.onHideMultiWindow();
                return true;
            }
        }
        return false;
    }

    public void setDelegate(BrowserCallbacks delegate) {
        this.delegate = delegate;
    }

    public void setDisplayMode(boolean fullscreen) {
        // Fullscreen hides the container but shows the back button, and windowed mode does the
        // reverse.
        container.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        backButton.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
    }

    /**
     * Night mode uses fixed drawables and colors. Day mode uses the theme from DataProvider: with
     * no theme or the default theme, the bar gets fixed drawables; a custom theme colors the whole
     * bar with its bottom-bar color. Text color and the refresh/stop icons depend only on night
     * versus day.
     */
    public void setNightMode(boolean nightMode) {
        if(nightMode){
            setBackgroundResource(R.drawable.ax);
            container.setBackgroundResource(R.drawable.at);

            urlText.setTextColor(ContextCompat.getColor(context, R.color.ag));

            refreshButton.setImageResource(R.mipmap.cm);
            stopButton.setImageResource(R.mipmap.cp);
        } else {
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            if(themeInfo == null || themeInfo.isDefault()) {
                setBackgroundResource(R.drawable.aw);
                container.setBackgroundResource(R.drawable.as);

            } else {
                setBackgroundColor(themeInfo.getBottombarColor());
                container.setBackgroundResource(R.drawable.au);
            }
            urlText.setTextColor(ContextCompat.getColor(context, R.color.ah));

            refreshButton.setImageResource(R.mipmap.cl);
            stopButton.setImageResource(R.mipmap.co);
        }
    }

    public void setToolbarDataProvider(ToolbarDataProvider toolbarDataProvider){
        this.toolbarDataProvider = toolbarDataProvider;
    }
}
