/*
 * Binds Website records to grid tiles and keeps the edit-mode flag that controls the delete
 * badges. bindItem shows either an asset icon or the first letter of the title over an oval color
 * background, and it gives non-editable tiles a touch listener that turns a release into a click
 * while swallowing moves. setEditMode stores the flag, which later bindItem calls read, and also
 * updates the badges of the tiles already on screen. canSwap is consulted by ItemTouchCallback for
 * each drag move, and saveOrder writes 1-based sort values for the whole list and saves it through
 * the website provider. setEditMode needs the adapter bound to a RecyclerView with a
 * GridLayoutManager.
 */
package com.vs.browser.ui.homeview.website;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calnevia.lite.browser.R;
import com.vs.a.util.ResourceUtils;
import com.vs.browser.database.Website;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.dataprovider.website.OvalIconFactory;

public class WebsiteAdapter extends BaseItemDraggableAdapter<Website, WebsiteAdapter.ItemHolder> {

    /**
     * Read by bindItem for each tile it binds; setEditMode also applies it straight to the tiles
     * on screen.
     */
    private boolean editMode;

    private Context context;

    public WebsiteAdapter(Context context, int layoutResId) {
        // Starts with no data; the list is supplied later through setNewData.
        super(layoutResId, null);
        this.context = context;
    }

    @Override
    protected void convert(ItemHolder helper, Website item) {
        bindItem(helper, item);
    }

    protected void bindItem(final ItemHolder holder, Website website) {

        String title = website.getTitle();
        holder.titleView.setText(title);

        String iconUrl = website.getIconUrl();
        // A non-empty icon URL shows the image view and clears the letter view, since a recycled
        // holder may still carry a letter from an earlier item.
        if (!TextUtils.isEmpty(iconUrl)) {
            holder.letterView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.letterView.setText("");
            holder.letterView.setBackground(null);
            // The add icon is drawn centered at its own size; other icons are stretched to fill
            // the view.
            if ("website/add.png".equals(iconUrl)) {
                holder.iconView.setScaleType(ImageView.ScaleType.CENTER);
            } else {
                holder.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            }
            // Only paths beginning with "website" are loaded, and they come from the app's assets.
            if (iconUrl.startsWith("website")) {
                Drawable drawable = ResourceUtils.loadAssetDrawable(context, iconUrl);
                holder.iconView.setImageDrawable(drawable);
            }
        } else {
            holder.letterView.setVisibility(View.VISIBLE);
            holder.iconView.setVisibility(View.GONE);
            holder.iconView.setImageDrawable(null);
            if (!TextUtils.isEmpty(title)) {
                // Shows the first character only, e.g. a title of "News" shows "N".
                holder.letterView.setText(title.charAt(0) + "");
            }
            holder.letterView.setBackground(null);
        }

        Drawable drawable = OvalIconFactory.createIcon(context, website.getBgColor());
        holder.backgroundView.setBackground(drawable);

        // The delete badge needs both edit mode and a deletable record; otherwise it is hidden.
        if (editMode && website.getDeleteable()) {
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }

        if (website.getEditable()) {
            // The listener is cleared because a recycled holder may still carry the listener set
            // for a fixed item.
            holder.itemView.setOnTouchListener(null);
        } else {
            // Fixed items cannot be dragged: handle the click here and swallow move events
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    boolean ret = false;
                    // MOVE is consumed, so movement on a fixed tile goes no further. UP fires the
                    // click; a CANCEL, as when the grid takes the touch to scroll, does not.
                    switch (motionEvent.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN: {
                            break;
                        }
                        case MotionEvent.ACTION_MOVE: {
                            ret = true;
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            // Converts the layout position to a data index by subtracting headers,
                            // e.g. layout position 3 with one header is index 2, and dispatches it
                            // as an item click.
                            setOnItemClick(view, holder.getLayoutPosition() - getHeaderLayoutCount());
                            break;
                        }
                        default:
                    }
                    return ret;
                }
            });
        }
    }

    public void setEditMode(boolean mode) {
        editMode = mode;
        // Only the visible range is updated here; tiles bound later take the new state from
        // editMode in bindItem.
        GridLayoutManager lm = ((GridLayoutManager) getRecyclerView().getLayoutManager());
        int first = lm.findFirstVisibleItemPosition();
        int last  = lm.findLastVisibleItemPosition();
        int max   = mData.size();
        // When nothing is visible the layout manager returns -1, and the bounds check then skips
        // the loop.
        if (first >= 0 && first < max && last >= 0 && last < max) {
            for (int i = first; i <= last; ++i) {
                if (mData.get(i).getDeleteable()) {
                    // getViewByPosition may return null when no holder is attached at that
                    // position.
                    View view = getViewByPosition(i, R.id.cv);
                    if (view != null) {
                        view.setVisibility(editMode ? View.VISIBLE : View.GONE);
                    }
                }
            }
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    // Positions outside the list count as editable
    boolean canSwap(int sourcePos, int targetPos) {
        // Example: with a three-item list, canSwap(1, 5) checks only item 1, because position 5 is
        // out of range and counts as true.
        boolean left  = true;
        boolean right = true;
        if (sourcePos >= 0 && sourcePos < mData.size()) {
            left = mData.get(sourcePos).getEditable();
        }
        if (targetPos >= 0 && targetPos < mData.size()) {
            right = mData.get(targetPos).getEditable();
        }
        return left && right;
    }

    /**
     * Sort values follow list order, starting at 1: three items get 1, 2 and 3. Every entry in the
     * adapter's list is saved.
     */
    public void saveOrder() {
        int count = mData.size();
        for (int i = 0; i < count; ++i) {
            mData.get(i).setSort(i + 1);
        }
        DataProvider.getInstance().getWebsiteProvider().saveAll(mData);
    }

    /**
     * Looks up each tile's child views once, so bindItem can use the fields directly.
     */
    static class ItemHolder extends BaseViewHolder {
        TextView titleView;
        ImageView iconView;
        ImageView deleteView;
        TextView letterView;
        View backgroundView;

        public ItemHolder(View view) {
            super(view);
            titleView = view.findViewById(android.support.v4.R.id.title);
            deleteView = view.findViewById(R.id.cv);
            backgroundView = view.findViewById(R.id.ev);
            letterView = view.findViewById(R.id.f0);
            iconView = view.findViewById(R.id.ez);
        }
    }

}
