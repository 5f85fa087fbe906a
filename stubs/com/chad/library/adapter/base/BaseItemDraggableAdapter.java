// Stand-in for BaseRecyclerViewAdapterHelper's BaseItemDraggableAdapter (library not obtainable):
// a BaseQuickAdapter whose rows an ItemTouchHelper can drag (started by a long press on the row)
// and swipe away; the project's ItemTouchHelper callbacks call the onItem* methods.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.listener.OnItemSwipeListener;

import java.util.List;

public abstract class BaseItemDraggableAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    private ItemTouchHelper itemTouchHelper;
    private boolean itemSwipeEnabled;
    private OnItemDragListener onItemDragListener;
    private OnItemSwipeListener onItemSwipeListener;

    public BaseItemDraggableAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    /** A long press on a row starts dragging it with the helper. */
    public void enableDragItem(ItemTouchHelper helper) {
        itemTouchHelper = helper;
    }

    @Override
    protected boolean onItemViewLongClick(K holder, View v) {
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(holder);
            return true;
        }
        return super.onItemViewLongClick(holder, v);
    }

    public void enableSwipeItem() {
        itemSwipeEnabled = true;
    }

    public boolean isItemSwipeEnable() {
        return itemSwipeEnabled;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        onItemDragListener = listener;
    }

    public void setOnItemSwipeListener(OnItemSwipeListener listener) {
        onItemSwipeListener = listener;
    }

    private int getDataPosition(RecyclerView.ViewHolder holder) {
        return holder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public void onItemDragStart(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragStart(holder, getDataPosition(holder));
        }
    }

    /** Moves the source item to the target's place in the data and on screen. */
    public void onItemDragMoving(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int from = getDataPosition(source);
        int to = getDataPosition(target);
        if (from >= 0 && from < mData.size() && to >= 0 && to < mData.size()) {
            mData.add(to, mData.remove(from));
            notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragMoving(source, from, target, to);
        }
    }

    public void onItemDragEnd(RecyclerView.ViewHolder holder) {
        if (onItemDragListener != null) {
            onItemDragListener.onItemDragEnd(holder, getDataPosition(holder));
        }
    }

    /** Removes the swiped row, then tells the listener its former position. */
    public void onItemSwiped(RecyclerView.ViewHolder holder) {
        int pos = getDataPosition(holder);
        if (pos >= 0 && pos < mData.size()) {
            remove(pos);
        }
        if (onItemSwipeListener != null) {
            onItemSwipeListener.onItemSwiped(holder, pos);
        }
    }
}
