/*
 * Binds a list of MenuItem entries into grid cells whose label shows the icon above the text, and
 * turns each cell click into an item-id callback. setMenuState stores five flags and redraws every
 * cell, and bindItemView reads those flags to decide, per item id, whether the label is enabled
 * and selected. One click listener is built in the constructor and shared by every cell. It reads
 * the id from the tag that bindItemView writes and forwards it to whatever OnItemClickListener is
 * current, so the listener can be swapped without rebinding.
 */
package com.vs.browser.ui.popupmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnevia.lite.browser.R;
import com.vs.a.util.DensityUtil;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter {

    private ArrayList<MenuItem> items;
    private View.OnClickListener clickListener;
    /**
     * Pixel sizes are computed once from dp: the icon is a 27 dp square, with an 8 dp gap between
     * icon and text.
     */
    private final int iconSize;
    private final int iconPadding;
    private Context context;
    /**
     * These flags change only through setMenuState and all start false. Cells bound before the
     * first call therefore show the flag-driven items unselected and the restriction-gated items
     * enabled.
     */
    private boolean restricted;
    private boolean nightMode;
    private boolean noPictureMode;
    private boolean desktopMode;
    private boolean incognitoMode;
    /**
     * Null until setItemClickListener is called; clicks that arrive before then are dropped.
     */
    private OnItemClickListener itemClickListener;

    MenuAdapter(Context context, ArrayList<MenuItem> items) {
        this.context = context;
        this.items = items;

        iconSize = DensityUtil.dpToPx(this.context, 27.0F);
        iconPadding = DensityUtil.dpToPx(this.context, 8.0F);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the item id back from the clicked view's tag, which bindItemView sets to
                // item.id.
                int id = (int) view.getTag();
                if (itemClickListener != null)
                    itemClickListener.onItemClick(id);
            }
        };
    }

    public MenuViewHolder createItemView(ViewGroup parent, int viewType) {
        // Inflated without attaching, because the RecyclerView attaches the cell itself; the
        // shared listener goes on the cell root.
        View view = LayoutInflater.from(context).inflate(R.layout.bq, parent, false);

        view.setOnClickListener(this.clickListener);

        MenuViewHolder viewHolder = new MenuViewHolder(view);
        return viewHolder;
    }

    public void bindItemView(MenuViewHolder menuViewHolder, int position) {
        MenuItem item = items.get(position);
        Drawable icon = ContextCompat.getDrawable(context, item.iconRes);
        // setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws the drawable with
        // the bounds it already has. Without these iconSize bounds the icon would not be sized for
        // display.
        icon.setBounds(0, 0, iconSize, iconSize);

        menuViewHolder.label.setText(item.title);
        menuViewHolder.label.setCompoundDrawables(null, icon, null, null);
        menuViewHolder.label.setCompoundDrawablePadding(iconPadding);
        // The id is stored on the view rather than derived from the position, so the id a click
        // reports follows whatever item the recycled cell currently shows.
        menuViewHolder.label.setTag(item.id);

        // The rules below use the ids that the controller handles. Night mode is selected only
        // when nightMode is set. Add-bookmark, find, save-offline, share, refresh and translate
        // are always selected but disabled when restricted. No-picture and incognito follow their
        // flags. Desktop-site is disabled and unselected when restricted; for example,
        // restricted=true with desktopMode=true leaves it disabled and unselected. Any other id is
        // enabled and selected.
        if (item.id == R.id.i4) {
            menuViewHolder.label.setEnabled(true);
            menuViewHolder.label.setSelected(nightMode);
        }
        else if (item.id != R.id.hq && item.id != R.id.i6 && item.id != R.id.i9
                && item.id != R.id.ib && item.id != R.id.i8 && item.id != R.id.id) {
            if (item.id == R.id.i5) {
                menuViewHolder.label.setEnabled(true);
                menuViewHolder.label.setSelected(noPictureMode);
            } else if (item.id == R.id.hz) {
                menuViewHolder.label.setEnabled(!restricted);
                menuViewHolder.label.setSelected(!restricted && desktopMode);
            }
            else if (item.id == R.id.i2) {
                menuViewHolder.label.setEnabled(true);
                menuViewHolder.label.setSelected(incognitoMode);
            }else {
                menuViewHolder.label.setEnabled(true);
                menuViewHolder.label.setSelected(true);
            }
        } else {
            menuViewHolder.label.setEnabled(!restricted);
            menuViewHolder.label.setSelected(true);
        }
    }

    void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * All five flags are replaced together, and notifyDataSetChanged rebinds every cell, because
     * one flag can change several items.
     */
    public void setMenuState(boolean restricted, boolean isNightMode,
                             boolean noPictureMode, boolean desktopMode, boolean incognitoMode) {
        this.restricted = restricted;
        this.nightMode = isNightMode;
        this.noPictureMode = noPictureMode;
        this.desktopMode = desktopMode;
        this.incognitoMode = incognitoMode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a MenuViewHolder.
        bindItemView((MenuViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView label;

        MenuViewHolder(View itemView) {
            super(itemView);
            // The label is found by the support library's title id inside the inflated cell;
            // findViewById also matches the cell root if the root carries that id.
            label = itemView.findViewById(android.support.v4.R.id.title);

        }
    }

}
