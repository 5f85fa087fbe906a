/*
 * Lets rows of a BaseItemDraggableAdapter be swiped off to either side, but never dragged. Header,
 * loading, footer and empty rows get no swipe flags in getMovementFlags, and onSwiped checks them
 * again before anything happens. A finished swipe is passed to the adapter's onItemSwiped. Whether
 * swiping is allowed at all depends on the adapter's isItemSwipeEnable flag, which MultiWindow
 * turns on.
 */
package com.vs.browser.ui.multiwindow;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class ItemSwipeCallback extends ItemTouchHelper.Callback{

    private BaseItemDraggableAdapter adapter;

    private final int swipeFlags;

    public ItemSwipeCallback(BaseItemDraggableAdapter adapter) {
        // START and END are relative to layout direction, so both horizontal swipes work in
        // left-to-right and right-to-left layouts.
        swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        this.adapter = adapter;
    }

    // Header, loading, footer and empty views are never swiped
    private boolean isFixedViewType(RecyclerView.ViewHolder viewHolder) {
        int type = viewHolder.getItemViewType();
        return type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.LOADING_VIEW ||
                type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (isFixedViewType(viewHolder)) {
            return makeMovementFlags(0, 0);
        }
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Reordering is never allowed; the drag flags are already 0, so this is never asked to
        // move anything.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (!isFixedViewType(viewHolder)) {
            adapter.onItemSwiped(viewHolder);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // Returns false until the adapter's swipe flag is set (MultiWindow calls enableSwipeItem),
        // so swipes do nothing before then.
        return adapter.isItemSwipeEnable();
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }
}
