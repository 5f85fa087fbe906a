/*
 * Row model for one bookmark: it keeps the id, title, URL and a selection flag, and decodes the
 * stored favicon bytes into a bitmap only when bytes are given.
 */
package com.vs.browser.bookmark.bookmarkhistory.bookmark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BookmarkItem {
    public long bookmarkId;
    public String title;
    public String url;
    public Bitmap bitmapFavicon;
    public boolean selected;

    public BookmarkItem(long id, String title, String url, byte[] favicon) {
        bookmarkId = id;
        this.title = title;
        this.url = url;
        if (favicon != null) {
            bitmapFavicon = BitmapFactory.decodeByteArray(favicon, 0, favicon.length);
        }
    }
}
