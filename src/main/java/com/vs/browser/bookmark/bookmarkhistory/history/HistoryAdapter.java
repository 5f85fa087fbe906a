/*
 * Binds a flat list of section headers (type 0) and history rows (type 1) for an expandable
 * multi-type adapter. Tapping a header expands or collapses it, which inserts or removes that
 * header's child rows in the data list. Rows are coloured for day or night mode and tagged with
 * their HistoryItem. That lets the two shared listeners recover the item and pass taps and long
 * presses to the HistoryActionListener set by the fragment. setNightMode should be called before
 * rows bind, since colours are picked at bind time.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.vs.browser.bookmark.R;

public class HistoryAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, HistoryAdapter.HistoryViewHolder> {
    private boolean mNightMode;
    private int mTitleColorDay;
    private int mTitleColorNight;
    private int mUrlColorDay;
    private int mUrlColorNight;

    public HistoryAdapter(Context context) {
        // The adapter starts with no data; rows arrive later through setNewData.
        super(null);

        // These type ids must match getItemType of HistorySection (0) and HistoryItem (1), since
        // each id picks the layout inflated for that row.
        addItemType(0, R.layout.item_history_section);
        addItemType(1, R.layout.item_history_data);

        // The day and night colours are resolved once here and reused on every bind.
        mTitleColorDay = ContextCompat.getColor(context, R.color.black75);
        mTitleColorNight = ContextCompat.getColor(context, R.color.black_596067);
        mUrlColorDay = ContextCompat.getColor(context, R.color.gray_B9B9B9);
        mUrlColorNight = ContextCompat.getColor(context, R.color.default_text_color);
    }

    @Override
    protected void convert(HistoryViewHolder holder, MultiItemEntity data) {
        bindItem(holder, data);
    }

    protected void bindItem(final HistoryViewHolder holder, MultiItemEntity data) {
        switch (data.getItemType()) {
            case 0:
                final HistorySection section = (HistorySection) data;

                holder.setText(R.id.title, section.title);
                // The icon reflects the section's expansion state at the moment it is bound.
                holder.setImageResource(R.id.value, section.isExpanded() ? R.drawable.history_expand_white : R.drawable.history_collapse_white);

                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, not bind time, because expanding or
                        // collapsing sections above it shifts rows.
                        int pos = holder.getAdapterPosition();
                        if (section.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }

                    }
                });

                break;
            case 1:
                HistoryItem item = (HistoryItem) data;

                // Both colours are set on every bind, because recycled holders keep whatever
                // colours were set on them before.
                if (mNightMode) {
                    holder.titleView.setTextColor(mTitleColorNight);
                    holder.urlView.setTextColor(mUrlColorNight);
                } else {
                    holder.titleView.setTextColor(mTitleColorDay);
                    holder.urlView.setTextColor(mUrlColorDay);
                }
                holder.titleView.setText(item.title);
                holder.urlView.setText(item.url);
                // favicon is null when there were no bytes or decoding failed, so the default icon
                // is shown.
                if (item.favicon == null) {
                    holder.faviconView.setImageResource(R.drawable.ic_default_favicon);
                } else {
                    holder.faviconView.setImageBitmap(item.favicon);
                }
                // The tag lets one shared listener of each kind find the item without creating a
                // listener per row.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(mItemClickListener);
                holder.itemView.setOnLongClickListener(mItemLongClickListener);
                break;

            default:
                break;
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tag that is not a HistoryItem raises a ClassCastException, which is caught and
            // only logged.
            try {
                HistoryItem item = (HistoryItem) v.getTag();
                if (mItemListener != null) {
                    mItemListener.onItemClick(item, false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnLongClickListener mItemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            try {
                HistoryItem item = (HistoryItem) v.getTag();
                // The long press is consumed (true) only when a listener exists; otherwise false
                // is returned.
                if (mItemListener != null) {
                    // The row is looked up now, since rows shift when sections expand or collapse.
                    item.adapterPosition = getData().indexOf(item);
                    mItemListener.onItemLongClick(item, v);
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };


    static class HistoryViewHolder extends BaseViewHolder {
        ImageView faviconView;
        ImageView controlView;
        TextView titleView;
        TextView urlView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            faviconView = (ImageView) itemView.findViewById(R.id.favicon);
            controlView = (ImageView) itemView.findViewById(R.id.control);
            titleView = (TextView) itemView.findViewById(R.id.title);
            urlView = (TextView) itemView.findViewById(R.id.url);
        }
    }

    private HistoryActionListener mItemListener;

    public void setItemListener(HistoryActionListener listener) {
        this.mItemListener = listener;
    }

    public void setNightMode(boolean nightMode) {
        this.mNightMode = nightMode;
    }

    interface HistoryActionListener {
        void onItemLongClick(HistoryItem item, View v);

        /**
         * The adapter always passes false for fromSelectionMode.
         */
        void onItemClick(HistoryItem item, boolean fromSelectionMode);
    }
}
