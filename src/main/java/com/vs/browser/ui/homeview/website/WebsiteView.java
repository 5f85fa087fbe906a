/*
 * Composite view that shows the saved websites in a five-column grid and handles what happens to
 * them. The constructor inflates the layout, builds the adapter together with an ItemTouchHelper,
 * and loads the sites with a fixed add tile appended at the end. Starting a drag switches the
 * adapter into edit mode and tells the optional delegate, and each drag end saves the new order.
 * Clicks depend on the mode: in edit mode a deletable tile is removed, and otherwise the add tile
 * opens the new-bookmark flow while any other tile opens its URL or a search.
 */
package com.vs.browser.ui.homeview.website;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.calnevia.lite.browser.R;
import com.vs.a.util.UrlUtils;
import com.vs.a.util.IntentUtils;
import com.vs.base.analytics.AnalyticsManager;
import com.vs.browser.BrowserCallbacks;
import com.vs.browser.bookmark.bookmarkhistory.BookmarkActions;
import com.vs.browser.database.Website;
import com.vs.browser.dataprovider.DataProvider;

import java.util.HashMap;
import java.util.List;

public class WebsiteView extends LinearLayout {

    private BrowserCallbacks delegate;

    private WebsiteAdapter adapter;

    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;

    public WebsiteView(Context context) {
        this(context, null);
    }

    public WebsiteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebsiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.bn, this);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        // Five tiles per row.
        layoutManager = new GridLayoutManager(context, 5);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        initAdapter();
        loadWebsites();
    }

    private void initAdapter() {
        // The adapter gets the application context, which it uses to load asset drawables and oval
        // backgrounds.
        adapter = new WebsiteAdapter(getContext().getApplicationContext(), R.layout.c2);
        recyclerView.setAdapter(adapter);
        // Binding is required because setEditMode reads the adapter's RecyclerView and its layout
        // manager.
        adapter.bindToRecyclerView(recyclerView);
        ItemTouchCallback callback = new ItemTouchCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        // Hands the helper to the adapter so drags can be started from the tiles.
        adapter.enableDragItem(touchHelper);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                // A drag is the only path into edit mode here; leaving it needs an outside call to
                // setEditMode.
                adapter.setEditMode(true);
                if (delegate != null) {
                    delegate.onEditModeChanged(true);
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // The whole list is re-numbered and saved after every drag, even one that ended in
                // the same place.
                adapter.saveOrder();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<Website> data = WebsiteView.this.adapter.getData();
                // Guards against stale or header-adjusted positions that fall outside the data
                // list.
                if (position < 0 || position >= data.size()) {
                    return;
                }
                Website website = data.get(position);
                if (WebsiteView.this.adapter.isEditMode()) {
                    if (website.getDeleteable()) {
                        // The tile is removed from the adapter first, so the grid updates at once,
                        // and then deleted from storage.
                        WebsiteView.this.adapter.remove(position);
                        DataProvider.getInstance().getWebsiteProvider().removeWebsite(website);
                    }
                } else {
                    if ("v://add".equals(website.getUrl())) {
                        BookmarkActions.openNewBookmark(getContext());
                        HashMap<String, String> map = new HashMap<>();
                        map.put("pos", "add");
                        AnalyticsManager.logEventWithParams("website", map);
                    } else {
                        String url = website.getUrl();
                        // Text that is not a valid URL is sent as a query to the selected search
                        // engine, and the typed text is kept in the search history.
                        if (UrlUtils.isUrl(url)) {
                            url = UrlUtils.normalizeUrl(url);
                        } else {
                            url = DataProvider.getInstance().getSearchEngineProvider().getSearchUrl(DataProvider.getInstance().getSettings().getSearch(), url);
                            DataProvider.getInstance().getDatabase().saveSearchHistory(website.getUrl());
                        }
                        IntentUtils.openUrl(getContext(), url, false);
                        HashMap<String, String> map = new HashMap<>();
                        // Logs the tapped tile's index in the data list, e.g. "0" for the first
                        // tile.
                        map.put("pos", "" + position);
                        AnalyticsManager.logEventWithParams("website", map);
                    }
                }
            }
        });
    }

    private void loadWebsites() {
        List<Website> data = DataProvider.getInstance().getWebsiteProvider().getWebsites();
        // The add tile is appended after the stored sites, so it is always last. The list returned
        // by getWebsites must allow adding.
        data.add(new Website(1000L, "Add", "v://add", "website/add.png", 1000, false, false, "#e0e0e0", 0, false, false, ""));
        // setNewData replaces the whole list, so reload re-reads storage and appends a fresh add
        // tile.
        adapter.setNewData(data);
    }

    /**
     * After this, drag starts still switch edit mode but skip the delegate call because of the
     * null check.
     */
    public void clearDelegate() {
        delegate = null;
    }

    public boolean isEditMode() {
        return adapter.isEditMode();
    }

    public void reload() {
        loadWebsites();
    }

    public void setDelegate(BrowserCallbacks delegate) {
        this.delegate = delegate;
    }

    /**
     * Passes straight to the adapter, which updates the visible delete badges.
     */
    public void setEditMode(boolean mode) {
        adapter.setEditMode(mode);
    }

}
