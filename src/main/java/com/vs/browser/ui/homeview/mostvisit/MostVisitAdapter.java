/*
 * Binds Bookmark items to grid rows: each row shows the title, with the favicon drawn beside it as
 * a compound drawable. The icon goes on the right when RtlUtils reports right-to-left layout and
 * on the left otherwise. Icons are a square of 22dp converted to pixels. Bookmarks with no favicon
 * share one placeholder drawable, which is loaded the first time it is needed.
 */
package com.vs.browser.ui.homeview.mostvisit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.lite.browser.R;
import com.vs.a.util.DensityUtil;
import com.vs.a.util.RtlUtils;
import com.vs.browser.core.db.Bookmark;

/**
 * 常用网站列表适配器
 */

public class MostVisitAdapter extends BaseQuickAdapter<Bookmark, MostVisitAdapter.BookmarkViewHolder> {

    public MostVisitAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
        // Width and height are both derived from the same 22dp value, so the icon is square.
        this.iconSize = DensityUtil.dpToPx(context, 22.0F);
        this.iconWidth = this.iconSize;
    }

    protected void bindBookmark(BookmarkViewHolder holder, Bookmark item) {
        // Set the title in the ViewHolder
        holder.titleView.setText(item.getTitle());

        byte[] icon = item.getFavicon();
        if (icon != null) {
            try {
                Bitmap bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                // setCompoundDrawables draws a drawable using the bounds it already has, so the
                // bounds have to be set here or the icon would have zero size.
                drawable.setBounds(0, 0, iconWidth, iconSize);

                if (RtlUtils.isRtl()) {
                    holder.titleView.setCompoundDrawables(null, null, drawable, null);
                } else {
                    holder.titleView.setCompoundDrawables(drawable, null, null, null);
                }
            } catch (Exception | OutOfMemoryError e) {
            }
        } else {
            // The placeholder is created once and reused for every row without a favicon. Its
            // bounds are also set only once, because every row uses the same size.
            if (placeholderDrawable == null) {
                placeholderDrawable = ContextCompat.getDrawable(context, R.mipmap.m);
                placeholderDrawable.setBounds(0, 0, iconWidth, iconSize);
            }

            if (RtlUtils.isRtl()) {
                holder.titleView.setCompoundDrawables(null, null, placeholderDrawable, null);
            } else {
                holder.titleView.setCompoundDrawables(placeholderDrawable, null, null, null);
            }
        }
    }

    @Override
    protected void convert(BookmarkViewHolder helper, Bookmark item) {
        bindBookmark(helper, item);
    }

    private final Context context;
    private final int iconSize;

    private final int iconWidth;
    private Drawable placeholderDrawable;

    /**
     * Keeps a reference to the title view, looked up once when the row is inflated, so that
     * binding does not repeat findViewById.
     */
    static class BookmarkViewHolder extends BaseViewHolder {
        BookmarkViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(android.support.v4.R.id.title);
        }

        TextView titleView;
    }
}
