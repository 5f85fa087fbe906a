/*
 * Home page card showing recently visited bookmarks in a two-column grid, with a button that
 * clears history. The child views are found in onFinishInflate, which also creates the adapter,
 * loads the data and attaches the listeners. The view therefore has to be inflated from XML that
 * contains the clear button and a list with android.R.id.list. A tap opens the bookmark's URL. A
 * long press opens a four-item menu: new tab, background tab, shortcut or delete. The first two
 * actions are routed through the BrowserCallbacks delegate. nightMode is read only when a dialog
 * is built, so changing it affects only the next dialog shown.
 */
package com.vs.browser.ui.homeview.mostvisit;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calnevia.lite.browser.R;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.a.util.IntentUtils;
import com.vs.browser.BrowserCallbacks;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.core.db.Bookmark;
import com.vs.browser.core.db.BrowserDatabase;
import com.vs.browser.dataprovider.DataProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用网站
 */

public class MostVisitView extends LinearLayout {
    public MostVisitView(Context context) {
        this(context, null);
    }

    public MostVisitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout manager is created here, before inflation finishes, so that onFinishInflate can
     * attach it. Auto-measure lets the grid size itself to its content inside the vertical
     * LinearLayout.
     */
    public MostVisitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;

        layoutManager = new GridLayoutManager(this.context, 2);
        layoutManager.setAutoMeasureEnabled(true);
    }

    /**
     * The order of the strings must match the switch cases below, because the callback receives
     * only the index of the chosen item. position is captured when the long press happens and is
     * later used to remove the item from the adapter.
     */
    private void showItemMenu(final Bookmark bookmark, final int position) {
        String[] items = {context.getString(R.string.by),
                context.getString(R.string.bw),
                context.getString(R.string.as),
                context.getString(R.string.c6) };

        new MaterialDialog.Builder(context)
                .theme(nightMode ? Theme.DARK : Theme.LIGHT)
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        switch (which) {
                            case 0: // open in new tab
                                if (delegate != null) {
                                    delegate.onOpenInNewTab(bookmark.getUrl());
                                }
                                break;
                            case 1: //open in background
                                if (delegate != null) {
                                    delegate.onOpenInBackground(bookmark.getUrl());
                                }
                                break;
                            case 2: //create shortcut
                                // The shortcut is added only if the website provider doesn't
                                // already have this URL; otherwise a short toast is shown and
                                // nothing is added.
                                if(!DataProvider.getInstance().getWebsiteProvider().hasWebsite(bookmark.getUrl())) {
                                    BookmarkActions.addWebsiteShortcut(MostVisitView.this.context, bookmark.getTitle(), bookmark.getUrl());
                                } else {
                                    Toast.makeText(MostVisitView.this.context.getApplicationContext(), R.string.dq, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 3: //delete
                                // The bookmark is deleted from the database first, then removed
                                // from the adapter at the captured position, so the grid matches
                                // the stored data without a reload.
                                BrowserDatabase.getInstance().deleteBookmark(bookmark);
                                adapter.remove(position);
                                break;
                            default:
                                break;
                        }
                    }
                }).show();
    }

    private void loadData() {
        // Asks the database for 6 recent bookmarks. With 2 columns that fills 3 grid rows.
        // setNewData replaces any list the adapter already held.
        ArrayList<Bookmark> bookmarks = BrowserDatabase.getInstance().getRecentBookmarks(6);
        adapter.setNewData(bookmarks);
    }

    private void initListeners() {
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearDialog();
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List items = adapter.getData();
                // position is checked against the current list size before the item is read, so a
                // position outside the list is ignored.
                if (items != null && position < items.size()) {
                    Bookmark item = (Bookmark) items.get(position);
                    IntentUtils.openUrl(context, item.getUrl(), false);
                    AnalyticsManager.logEvent("most_visit");
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                List items = adapter.getData();
                boolean result = false;
                // Returns true only when a menu was shown. For an out-of-range position it returns
                // false and does nothing.
                if (items != null && position < items.size()) {
                    Bookmark item = (Bookmark) items.get(position);
                    showItemMenu(item, position);

                    result = true;
                }

                return result;
            }
        });
    }

    /**
     * Clears the stored history only when the positive button is pressed. setNewData(null) then
     * empties the grid. Any exception while building or showing the dialog is caught, and the view
     * stays as it was.
     */
    private void showClearDialog() {
        try {
            new MaterialDialog.Builder(context)
                    .items(new CharSequence[]{}).theme(nightMode ? Theme.DARK : Theme.LIGHT)
                    .title(R.string.dx).content(R.string.dw)
                    .negativeText(R.string.b2).positiveText(R.string.br)
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    if (which == DialogAction.POSITIVE) {
                                        BrowserDatabase.getInstance().clearHistory();
                                        adapter.setNewData(null);
                                    }
                                }
                            }
                    ).show();
        } catch (Exception e) {

        }
    }

    /**
     * Drops the callback reference. After this, the new-tab and background-tab menu actions do
     * nothing, because both check for null.
     */
    public void clearDelegate() {
        this.delegate = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        clearButton = (ImageView) findViewById(R.id.cw);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new MostVisitAdapter(context, R.layout.bw);
        recyclerView.setAdapter(adapter);

        loadData();
        initListeners();
    }

    public void setDelegate(BrowserCallbacks delegate) {
        this.delegate = delegate;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    private Context context;
    private ImageView clearButton;
    private RecyclerView recyclerView;
    private MostVisitAdapter adapter;
    private BrowserCallbacks delegate;
    private GridLayoutManager layoutManager;
    private boolean nightMode;
}
