/*
 * Runs the tab-list panel inside a given container. It creates the MultiWindow on the first show,
 * fills it with one TabItem per tab, sizes it, animates it in and out, and carries out its
 * callbacks on the TabModelSelector. Adding, selecting, closing all and toggling incognito also
 * hide the panel. closeTab keeps the panel open unless the last tab was closed, in which case a
 * new tab is loaded. multiWindow is null until the first show.
 */
package com.vs.browser.ui.multiwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.calnevia.lite.browser.R;
import com.vs.base.event.TaggedValue;
import com.vs.a.util.DensityUtil;
import com.vs.browser.BrowserActivity;
import com.vs.browser.core.CoreManager;
import com.vs.browser.core.impl.settings.IWebSettings;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModel;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.core.impl.tabmodel.TabModelUtils;
import com.vs.browser.dataprovider.DataProvider;

import java.util.ArrayList;

public class MultiWindowPresenter implements MultiWindow.MultiWindowCallback {

    private final Context context;
    private final TabModelSelector tabManager;

    private ViewGroup container;
    private MultiWindow multiWindow;

    private Animation showContainerAnim, showListAnim, hideContainerAnim, hideListAnim;

    public MultiWindowPresenter(Context context, TabModelSelector tabManager, ViewGroup container) {
        this.context = context;
        this.tabManager = tabManager;
        this.container = container;

        // A click on the container backdrop hides the panel.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    // One row per tab plus one more, capped at the screen height below the status bar
    private int calcHeight(int tabCount) {
        int screenHeight = DensityUtil.getScreenHeight(context);
        int statusBarHeight = DensityUtil.getStatusBarHeight(context);
        int height = screenHeight - statusBarHeight;
        int tabHeight = context.getResources().getDimensionPixelSize(R.dimen.e8);

        // For example, with 100 px rows, a 1920 px screen and a 60 px status bar: 3 tabs give 400
        // px, but 20 tabs give 2100 px, which is capped at 1860 px.
        int curHeight = tabHeight * (tabCount + 1);

        return curHeight <= height ? curHeight : height;
    }

    private ArrayList<TabItem> buildTabItems() {
        ArrayList<TabItem> tabItems = new ArrayList<>(16);

        TabModel tabModel = tabManager.getTabModel(false);

        int selectedIndex = tabModel.getCurrentIndex();

        int count = tabModel.getCount();

        for (int i = 0; i < count; i++) {
            Tab tab = tabModel.getTab(i);
            // Only the model's current index is marked selected, and i matches the adapter
            // position of this row.
            TabItem item = new TabItem(tab.getDisplayTitle(), tab.getUrl(), tab.getFavicon(), tab.isUrlHidden(), i == selectedIndex);
            tabItems.add(item);
        }

        return tabItems;
    }

    @Override
    public void addTab() {
        tabManager.getTabLoader(tabManager.isIncognito()).load();

        hide();
    }

    @Override
    public void closeTab(int position) {

        TabModel tabModel = tabManager.getTabModel();

        // Read before removal, because removing a tab can change the current index.
        int selectedIndex = tabModel.getCurrentIndex();

        TabModelUtils.removeTab(tabModel, position);

        // Closing the last tab opens a new tab and closes the panel instead of leaving an
        // empty list.
        if (tabModel.getCount() <= 0) {
            tabManager.getTabLoader(tabManager.isIncognito()).load();

            hide();

            return;
        }

        // If the closed tab was the selected one, the list is rebuilt so the highlight moves to
        // whichever tab the model now selects. Otherwise the row is already gone from the adapter
        // and the other rows' flags still hold.
        if (position == selectedIndex) {
            multiWindow.setData(buildTabItems());
        }

        ViewGroup.LayoutParams layoutParams = multiWindow.getLayoutParams();

        // Shrinks the panel to fit the new count, using the same cap as show.
        layoutParams.height = calcHeight(tabModel.getCount());

        multiWindow.setLayoutParams(layoutParams);
    }

    @Override
    public void closeAll() {
        // This path closes every tab and then opens a new one, then hides the
        // panel.
        tabManager.closeAllTabs();

        tabManager.getTabLoader(tabManager.isIncognito()).load();

        hide();
    }

    @Override
    public void selectTab(int position) {
        TabModelUtils.selectTab(tabManager.getTabModel(), position);

        hide();
    }

    @Override
    public void toggleIncognito() {
        IWebSettings settings = CoreManager.getInstance().getSettings();

        // Flips the stored mode and writes it back before the UI and the activity are updated.
        boolean incognito = !settings.isIncognitoMode();
        settings.setIncognitoMode(incognito);

        hide();

        Toast.makeText(context, incognito ? R.string.dr : R.string.ds, Toast.LENGTH_LONG).show();
        // Updates the button icon even though the panel is now hidden; show sets it again from the
        // settings anyway.
        multiWindow.setIncognitoMode(incognito);

        // The activity is told about the change only when the context is a BrowserActivity.
        if (context instanceof BrowserActivity) {
            ((BrowserActivity)context).onSettingsChanged(new TaggedValue(261));
        }
    }

    public void show() {

        // Built lazily on the first show. The four animations are loaded once and reused on every
        // show and hide.
        if (multiWindow == null) {
            multiWindow = new MultiWindow(context);
            multiWindow.setCallback(this);
            container.addView(multiWindow);

            showContainerAnim = AnimationUtils.loadAnimation(context, R.anim.r);
            showListAnim = AnimationUtils.loadAnimation(context, R.anim.a6);

            hideContainerAnim = AnimationUtils.loadAnimation(context, R.anim.s);
            hideListAnim = AnimationUtils.loadAnimation(context, R.anim.a7);
        }

        // Re-read on every show, since settings can change while the panel is hidden. Night mode
        // is set before setData so the rebuilt rows bind with the right colors.
        multiWindow.setNightMode(DataProvider.getInstance().getSettings().isNightMode());
        multiWindow.setIncognitoMode(CoreManager.getInstance().getSettings().isIncognitoMode());

        ArrayList<TabItem> tabs = buildTabItems();

        multiWindow.setData(tabs);

        final int height = calcHeight(tabs.size());



        // The height is applied after the next layout pass, then the listener removes itself so it
        // runs only once per show.
        multiWindow.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                multiWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = multiWindow.getLayoutParams();
                layoutParams.height = height;
                multiWindow.setLayoutParams(layoutParams);
            }
        });

        multiWindow.startAnimation(showListAnim);

        container.startAnimation(showContainerAnim);

        container.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Does nothing when the container is not shown, so repeated hides don't replay the
        // animations.
        if (container.isShown()) {
            multiWindow.startAnimation(hideListAnim);
            container.startAnimation(hideContainerAnim);

            container.setVisibility(View.GONE);

            // Clears the close-all hint so the next show needs two clicks again.
            multiWindow.hideHint();
        }
    }

    public boolean isShowing() {
        return container.isShown();
    }
}
