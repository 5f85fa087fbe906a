/*
 * When run, encodes a page's favicon as PNG and stores the bytes in BrowserDatabase under the page
 * URL.
 */
package com.vs.browser.core.impl.webclient;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.vs.browser.core.db.BrowserDatabase;

import java.io.ByteArrayOutputStream;

class SaveIconTask implements Runnable {
    private String url;
    private Bitmap icon;
    private Context context;

    public SaveIconTask(Context context, String url, Bitmap icon) {
        this.context = context;
        this.url = url;
        this.icon = icon;
    }

    @Override
    public void run() {
        try {
            // A null icon stores nothing.
            if (icon != null){
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                final Bitmap bd = new BitmapDrawable(context.getResources(), icon).getBitmap();
                // PNG is lossless, so compress ignores the quality value 80.
                bd.compress(Bitmap.CompressFormat.PNG, 80, bos);
                final byte[] data = bos.toByteArray();
                final BrowserDatabase dbrs = BrowserDatabase.getInstance();
                dbrs.setFavicon(url, data);
            }
        } catch(Exception e){
            // Any failure, including a database error, is printed and dropped, and the favicon is
            // then not saved.
            e.printStackTrace();
        }
    }
}
