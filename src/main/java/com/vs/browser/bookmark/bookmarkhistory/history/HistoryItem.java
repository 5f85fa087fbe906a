/*
 * Holds one history row for the list and decodes its favicon bytes into a Bitmap. getItemType
 * returns 1, the type the adapter binds as a data row.
 */
package com.vs.browser.bookmark.bookmarkhistory.history;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HistoryItem implements MultiItemEntity {
    public long id;
    public String title;
    public String url;
    public Bitmap favicon;

    public int adapterPosition;

    public HistoryItem(long id, String title, String url, byte[] faviconBytes) {
        this.id = id;
        this.title = title;
        this.url = url;
        if (faviconBytes != null) {
            try {
                // If decoding runs out of memory, the error is swallowed and favicon stays null,
                // so the adapter shows the default icon.
                this.favicon = BitmapFactory.decodeByteArray(faviconBytes, 0, faviconBytes.length);
            } catch (OutOfMemoryError e) {
            }
        }
    }

    @Override
    public int getItemType() {
        return 1;
    }
}
