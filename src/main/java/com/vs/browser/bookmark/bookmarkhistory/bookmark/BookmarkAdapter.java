/*
 * Binds bookmark rows for a RecyclerView through BaseQuickAdapter. convert hands each row to
 * bindItem, which shows or hides the checkbox and edit icon by the edit flag, picks text colours
 * by the night flag, and falls back to a default drawable when a row has no favicon bitmap. The
 * owning screen sets both flags, but only setEditMode refreshes rows that are already bound, so
 * setNightMode should be called before binding.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vs.browser.bookmark.R;

public class BookmarkAdapter extends BaseQuickAdapter<BookmarkItem, BookmarkAdapter.BookmarkViewHolder> {

    /**
     * When true, every bound row shows its selection checkbox and edit icon.
     */
    private boolean editMode;
    private boolean nightMode;
    private int normalTitleColor;
    private int nightTitleColor;
    private int normalUrlColor;
    private int nightUrlColor;

    public BookmarkAdapter(Context context, int layoutResId) {
        super(layoutResId);
        // The four colours are resolved once here, so binding a row does no resource lookups.
        normalTitleColor = ContextCompat.getColor(context, R.color.black75);
        nightTitleColor = ContextCompat.getColor(context, R.color.black_596067);
        normalUrlColor = ContextCompat.getColor(context, R.color.gray_B9B9B9);
        nightUrlColor = ContextCompat.getColor(context, R.color.default_text_color);
    }

    protected void bindItem(BookmarkViewHolder viewHolder, BookmarkItem item) {
        if (editMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.editIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.editIcon.setVisibility(View.GONE);
        }
        // The tick is set on every bind, not only in edit mode, because a recycled holder would
        // otherwise keep the previous item's tick.
        viewHolder.checkBox.setChecked(item.selected);
        if (nightMode) {
            viewHolder.titleView.setTextColor(nightTitleColor);
            viewHolder.urlView.setTextColor(nightUrlColor);
        } else {
            viewHolder.titleView.setTextColor(normalTitleColor);
            viewHolder.urlView.setTextColor(normalUrlColor);
        }
        viewHolder.titleView.setText(item.title);
        viewHolder.urlView.setText(item.url);
        if (item.bitmapFavicon == null) {
            viewHolder.favicon.setImageResource(R.drawable.ic_default_favicon);
        } else {
            viewHolder.favicon.setImageBitmap(item.bitmapFavicon);
        }
        // Registering these ids sends taps on the edit icon and the checkbox to the item-child
        // click listener instead of the row click listener.
        viewHolder.addOnClickListener(R.id.edit);
        viewHolder.addOnClickListener(R.id.checkbox);
    }

    /**
     * Nothing is notified here, so rows already on screen keep their old colours until they are
     * bound again.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BookmarkViewHolder holder, BookmarkItem item) {
        bindItem(holder, item);
    }

    /**
     * Looks up the row's child views once per holder, so binding does not search the view tree
     * each time.
     */
    static class BookmarkViewHolder extends BaseViewHolder {
        ImageView favicon;
        AppCompatCheckBox checkBox;
        TextView titleView;
        TextView urlView;
        ImageView editIcon;

        public BookmarkViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            favicon = itemView.findViewById(R.id.favicon);
            editIcon = itemView.findViewById(R.id.edit);
            titleView = itemView.findViewById(R.id.title);
            urlView = itemView.findViewById(R.id.url);
        }
    }
}
