/*
 * Builds the long-press popup from a ContextMenuInfo and sends the chosen item to
 * ContextMenuActions. The string resource ids of the items act both as labels and as keys: show
 * collects them in display order, and onItem matches the clicked id back to an action. Night mode
 * changes only the text and background colours.
 */
package com.vs.browser.core.impl.contextmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.vs.browser.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The long-press menu of a link or an image, shown where the page was touched.
 */
public class ContextMenuHandler {
    private final Activity activity;
    private final ContextMenuInfo info;
    private final ContextMenuActions actions;

    public ContextMenuHandler(Activity activity, ContextMenuInfo info, ContextMenuActions actions) {
        this.activity = activity;
        this.info = info;
        this.actions = actions;
    }

    /**
     * x and y are the touch point in the anchor; adBlock adds the item that marks an image as ad.
     */
    public void show(View anchor, final boolean night, int x, int y, boolean adBlock) {
        // Holds resource ids; popup positions index this list, so the labels must be built in the
        // same order.
        final List<Integer> items = new ArrayList<>();
        if (!TextUtils.isEmpty(info.linkUrl)) {
            items.add(R.string.ctx_open_new_tab);
            items.add(R.string.ctx_open_background);
            items.add(R.string.ctx_copy_link);
            items.add(R.string.ctx_share_link);
            items.add(R.string.ctx_download_link);
        }
        // Type 1 adds the image items; with a link url set as well, both groups show, link items
        // first.
        if (info.type == 1) {
            items.add(R.string.ctx_view_image);
            items.add(R.string.ctx_save_image);
            items.add(R.string.ctx_copy_image_link);
            if (adBlock) {
                items.add(R.string.ctx_mark_ad);
            }
        }
        // Nothing to offer, e.g. type 0 with an empty link url, so no popup opens.
        if (items.isEmpty()) {
            return;
        }
        List<String> labels = new ArrayList<>();
        for (int item : items) {
            labels.add(activity.getString(item));
        }

        final ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(night ? Color.LTGRAY : Color.DKGRAY);
                return view;
            }
        });
        popup.setBackgroundDrawable(new ColorDrawable(night ? 0xff2b333b : Color.WHITE));
        popup.setAnchorView(anchor);
        // 200 dp turned to pixels: at density 2.0 the popup is 400 px wide.
        popup.setWidth((int) (200 * activity.getResources().getDisplayMetrics().density));
        popup.setHorizontalOffset(x);
        // The popup drops down below the anchor, so taking off the anchor's height moves its top
        // to the touch point: with an anchor 1000 px high and y 300 the offset is -700.
        popup.setVerticalOffset(y - anchor.getHeight());
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the action runs, so the popup is gone when a new tab or the
                // share chooser takes over.
                popup.dismiss();
                onItem(items.get(position));
            }
        });
        popup.show();
    }

    /**
     * Link items act on linkUrl and image items on imageUrl; view image opens it in a foreground
     * tab, and mark ad also needs the page url for the host.
     */
    private void onItem(int item) {
        if (item == R.string.ctx_open_new_tab) {
            actions.openInNewTab(info.linkUrl, false);
        } else if (item == R.string.ctx_open_background) {
            actions.openInNewTab(info.linkUrl, true);
        } else if (item == R.string.ctx_copy_link) {
            actions.copy(info.linkUrl);
        } else if (item == R.string.ctx_share_link) {
            actions.share(info.linkUrl);
        } else if (item == R.string.ctx_download_link) {
            actions.download(info.linkUrl);
        } else if (item == R.string.ctx_view_image) {
            actions.openInNewTab(info.imageUrl, false);
        } else if (item == R.string.ctx_save_image) {
            actions.download(info.imageUrl);
        } else if (item == R.string.ctx_copy_image_link) {
            actions.copy(info.imageUrl);
        } else if (item == R.string.ctx_mark_ad) {
            actions.markAd(info.pageUrl, info.imageUrl);
        }
    }
}
