/*
 * Binds each TabItem row of the tab list. It picks day or night colors and backgrounds, marks the
 * current tab as selected, and hides the URL when the item asks for it. The four colors are
 * resolved once in the constructor. nightMode is read only in bindItem, so a mode change reaches a
 * row only when that row is next bound. The close button is registered as a clickable child, so
 * its clicks return through the adapter's item-child listener in MultiWindow.
 */
package com.vs.browser.ui.multiwindow;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.lite.browser.R;

public class MultiWindowAdapter extends BaseItemDraggableAdapter<TabItem, MultiWindowAdapter.ItemViewHolder> {

    private int textColor;
    private int nightTextColor;
    private int secondaryColor;
    private int nightSecondaryColor;

    private boolean nightMode;

    public MultiWindowAdapter(Context context, int layoutResId) {
        // Starts with no data until setNewData is called.
        super(layoutResId, null);

        textColor = ContextCompat.getColor(context, R.color.a8);
        nightTextColor = ContextCompat.getColor(context, R.color.ag);
        secondaryColor = ContextCompat.getColor(context, R.color.cb);
        nightSecondaryColor = ContextCompat.getColor(context, R.color.bj);
    }

    @Override
    protected void convert(ItemViewHolder holder, TabItem that) {
        bindItem(holder, that);
    }

    /**
     * Caches the row's views so bindItem doesn't look them up on every bind.
     */
    class ItemViewHolder extends BaseViewHolder {

        ImageView iconView;
        ImageView closeView;
        TextView titleView;
        TextView urlView;

        public ItemViewHolder(View view) {
            super(view);

            iconView = view.findViewById(R.id.e2);
            closeView = view.findViewById(R.id.c3);
            titleView = view.findViewById(android.support.v4.R.id.title);
            urlView = view.findViewById(R.id.mw);
        }
    }

    protected void bindItem(ItemViewHolder holder, TabItem data) {

        // Both branches set the background and both text colors, so a recycled row never keeps the
        // other mode's look.
        if (nightMode) {
            holder.itemView.setBackgroundResource(R.drawable.ao);
            holder.titleView.setTextColor(nightTextColor);
            holder.urlView.setTextColor(nightSecondaryColor);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.an);
            holder.titleView.setTextColor(textColor);
            holder.urlView.setTextColor(secondaryColor);
        }

        // Marks the row view as selected only for the current tab; reused rows are reset to the
        // item's own value.
        holder.itemView.setSelected(data.isSelected());

        holder.titleView.setText(data.getTitle());

        // Visibility is set in both branches because holders are recycled; otherwise a hidden URL
        // would carry over to a row that should show one.
        if (data.isUrlHidden()) {
            holder.urlView.setVisibility(View.GONE);
        } else {
            holder.urlView.setVisibility(View.VISIBLE);
            holder.urlView.setText(data.getUrl());
        }
        // A tab with no favicon gets the default icon, which also clears any bitmap left from a
        // recycled row.
        if (data.getIcon() == null) {
            holder.iconView.setImageResource(R.mipmap.m);
        } else {
            holder.iconView.setImageBitmap(data.getIcon());
        }


        // Makes the close button report clicks with its row position to the
        // OnItemChildClickListener set in MultiWindow.
        holder.addOnClickListener(R.id.c3);
    }

    public void setNightMode(boolean b) {
        // Doesn't refresh rows itself; callers rebind through setData.
        nightMode = b;
    }

}
