/*
 * Drives drag-to-reorder for the website grid: tiles may be dragged up, down, left or right but
 * never swiped, and a move is accepted only when the adapter's canSwap allows both positions.
 * Long-press drag is off, so the ItemTouchHelper starts a drag only when startDrag is called on
 * it. A drag start notifies the adapter and sets the item view's R.id.c tag to true; clearView
 * reports the drag end only while that tag is true and then resets it.
 */
package com.vs.browser.ui.homeview.website;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.calnevia.lite.browser.R;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final int dragFlags  = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

    private WebsiteAdapter adapter;

    public ItemTouchCallback(WebsiteAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Object tag = viewHolder.itemView.getTag(R.id.c);
        // The tag is null on views that were never dragged; the cast unboxes the stored Boolean.
        if (tag != null && ((boolean) tag)) {
            adapter.onItemDragEnd(viewHolder);
            // Resetting the tag stops a later clearView on the same view from reporting a second
            // drag end.
            viewHolder.itemView.setTag(R.id.c, false);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(dragFlags, 0); // no swiping
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int pos0 = source.getAdapterPosition();
        int pos1 = target.getAdapterPosition();
        // Returning false makes ItemTouchHelper skip onMoved, so the tile stays put while it
        // hovers over a non-editable tile.
        return adapter.canSwap(pos0, pos1);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder source, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, source, fromPos, target, toPos, x, y);
        adapter.onItemDragMoving(source, target);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.onItemDragStart(viewHolder);
            // The tag is set here so that clearView can tell a finished drag from other clears.
            viewHolder.itemView.setTag(R.id.c, true);
        }
        // The superclass call must still run for every state change, including the idle state when
        // a drag ends.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

}
