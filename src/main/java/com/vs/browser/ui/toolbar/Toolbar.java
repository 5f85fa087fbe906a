/*
 * A top bar view that shows the current tab's title, a security or favicon icon, a load progress
 * bar and a reload/stop button pair. The constructor inflates the layout, caches the child views
 * and wires the click handler. A presenter pushes state in through bindTab, startLoading,
 * setProgress, stopLoading, finishLoading and setTabIcon, while clicks read the current tab from
 * the ToolbarDataProvider and go to that tab or to the BrowserCallbacks delegate. onClick and
 * updateForTab dereference the data provider without a null check, so setToolbarDataProvider must
 * be called first.
 */
package com.vs.browser.ui.toolbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.browser.BrowserCallbacks;
import com.vs.browser.base.view.ToolbarProgressBar;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.database.ThemeInfo;
import com.vs.browser.dataprovider.DataProvider;

public class Toolbar extends RelativeLayout implements View.OnClickListener {
    private View divider;
    private ImageButton menuButton;
    private ImageButton tabButton;
    private ImageButton reloadButton;
    private ImageButton stopButton;
    private ToolbarProgressBar progressBar;
    private TextView searchText;
    private ImageView iconView;
    /**
     * May stay null; onClick checks it before opening the search input.
     */
    private BrowserCallbacks delegate;
    private ToolbarDataProvider dataProvider;
    /**
     * Kept for the color lookups in setNightMode.
     */
    private Context context;
    
    public Toolbar(Context context) {
        this(context, null);
    }
    
    public Toolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The layout is inflated into this view, so bindViews must run after it for findViewById
        // to find the children.
        LayoutInflater.from(context).inflate(R.layout.dk, this);
        bindViews();
        // Only the search text, reload and stop views get this click handler.
        setClickListeners();
    }

    /**
     * Maps the security levels 1 to 3 to icons; any other value returns 0, which callers treat as
     * "no security icon" and show the favicon instead. The incognito flag is not used.
     */
    public static int getSecurityIcon(int securityLevel, boolean isIncognito) {
        // Stays 0 when no case matches, which setTabIcon takes as the favicon path.
        int resId = 0;
        switch (securityLevel) {
            case 1:
                resId = R.mipmap.ch;
                break;
            case 2:
                resId = R.mipmap.ci;
                break;
            case 3:
                resId = R.mipmap.cg;
                break;
        }
        return resId;
    }

    /**
     * State 1 shows reload and hides stop; state 2 shows stop and hides reload; any other value
     * changes nothing.
     */
    private void setLoadingState(int state) {
        if (state == 1) {
            this.stopButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            this.stopButton.setVisibility(View.VISIBLE);
            this.reloadButton.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        this.divider = findViewById(R.id.n3);
        this.searchText = (TextView) findViewById(R.id.mx);
        this.menuButton = (ImageButton) findViewById(R.id.f7);
        this.tabButton = (ImageButton) findViewById(R.id.jo);
        this.reloadButton = (ImageButton) findViewById(R.id.b5);
        this.stopButton = (ImageButton) findViewById(R.id.b8);
        this.progressBar = (ToolbarProgressBar) findViewById(R.id.ie);
        this.iconView = (ImageView) findViewById(R.id.lf);
    }

    private void setClickListeners() {
        this.searchText.setOnClickListener(this);
        this.reloadButton.setOnClickListener(this);
        this.stopButton.setOnClickListener(this);
    }

    private void updateForTab(Tab tab) {
        if (tab.isNewTabPage()) {
            this.divider.setVisibility(View.INVISIBLE);
            this.progressBar.setVisibility(View.GONE);
            this.stopButton.setVisibility(View.GONE);
            this.reloadButton.setVisibility(View.GONE);
        } else {
            // On web pages only the divider is shown here; progress bar and buttons keep their
            // state.
            this.divider.setVisibility(View.VISIBLE);
        }
        setSearchText(tab.getDisplayTitle());
        setTabIcon(tab);
        // The loading state comes from the data provider's current tab, not the tab argument; a
        // loading tab gives state 2 and shows stop.
        Tab currentTab = this.dataProvider.getCurrentTab();
        if (currentTab != null) {
            setLoadingState(currentTab.isLoading() ? 2 : 1);
        }
    }
    private void setDisplayMode(boolean incognito) {

    }

    /**
     * Starts the progress animation, swaps reload for stop and hides the icon view.
     */
    public void startLoading() {
        this.progressBar.startProgressAnimation();
        setLoadingState(2);
        this.iconView.setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        this.progressBar.finishProgress(progress);
    }

    public void bindTab(Tab tab) {
        if (tab != null) {
            updateForTab(tab);
        }
    }

    public void setSearchText(String title) {
        this.searchText.setText(title);
    }

    public void setIncognitoMode(boolean incognito) {
    }

    /**
     * Hides the progress bar and shows reload in place of stop.
     */
    public void stopLoading() {
        this.progressBar.hideProgress();
        setLoadingState(1);
    }

    /**
     * A null tab leaves the bar unchanged; otherwise the load display is ended before the tab's
     * title and icons are refreshed.
     */
    public void finishLoading(Tab currentTab) {
        if (currentTab != null) {
            stopLoading();
            updateForTab(currentTab);
        }
    }

    public void setTabIcon(Tab tab) {
        if (tab != null) {
            // Example: security level 2 maps to a nonzero icon, so the else branch shows it and
            // enables the button.
            int resId = getSecurityIcon(tab.getSecurityLevel(), false);
            // With no security icon the favicon is shown, or the default image when it is null;
            // both cases disable the button.
            if (resId == 0) {
                Bitmap favicon = tab.getFavicon();
                if (favicon != null) {
                    this.tabButton.setImageBitmap(favicon);
                    this.tabButton.setVisibility(View.VISIBLE);
                } else {
                    this.tabButton.setImageResource(R.mipmap.m);
                }
                this.tabButton.setEnabled(false);
            } else {
                this.tabButton.setVisibility(View.VISIBLE);
                this.tabButton.setImageResource(resId);
                this.tabButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored while the data provider has no current tab.
        Tab currentTab = this.dataProvider.getCurrentTab();
        if (currentTab != null) {
            if (view == this.searchText) {
                if (this.delegate != null) {
                    // The delegate receives the current tab's URL.
                    this.delegate.showSearchInputView(currentTab.getUrl());
                }
            } else if (view == this.reloadButton) {
                currentTab.refresh();
            } else if (view == this.stopButton) {
                currentTab.stopLoading();
            }
        }
    }

    public void setDelegate(BrowserCallbacks delegate) {
        this.delegate = delegate;
    }

    public void setNightMode(boolean isNight) {
        // Night mode uses fixed resources; day mode looks up the current theme.
        if (isNight) {
            setBackgroundResource(R.color.aa);
            divider.setBackgroundResource(R.drawable.at);
            searchText.setTextColor(ContextCompat.getColor(context, R.color.bl));
            reloadButton.setImageResource(R.mipmap.cm);
            stopButton.setImageResource(R.mipmap.cp);
        } else {
            ThemeInfo themeInfo = DataProvider.getInstance().getThemeProvider().getCurrentTheme();
            // A present, non-default theme colors the bar from its toolbar color; a null or
            // default theme uses the default drawable.
            if (themeInfo != null && !themeInfo.isDefault()) {
                setBackgroundColor(themeInfo.getToolbarColor());
                divider.setBackgroundResource(R.drawable.au);
            } else {
                setBackgroundResource(R.drawable.cr);
                divider.setBackgroundResource(R.drawable.as);
            }
            searchText.setTextColor(ContextCompat.getColor(context, R.color.bj));
            reloadButton.setImageResource(R.mipmap.cl);
            stopButton.setImageResource(R.mipmap.co);
        }
        // The progress bar follows the same mode in both branches.
        progressBar.setNightMode(isNight);
    }

    public void setToolbarDataProvider(ToolbarDataProvider dataProvider) {
        this.dataProvider = dataProvider;
    }
}
