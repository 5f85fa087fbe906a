/*
 * Records a page visit in BrowserDatabase on whatever thread runs it, then prunes history by
 * calling deleteOldHistory(60).
 */
package com.vs.browser.core.impl.webclient;

import android.content.Context;
import android.text.TextUtils;

import com.vs.browser.core.db.BrowserDatabase;

class HistoryRecordTask implements Runnable {
    private String title;
    private String url;


    public HistoryRecordTask(Context context, String title, String url) {
        this.title = title;
        this.url = url;
        // TextUtils.isEmpty covers both null and "", so either way the URL becomes the entry's
        // label.
        if (TextUtils.isEmpty(title))
            this.title = url;
    }

    @Override
    public void run() {
        try {
            final BrowserDatabase bs = BrowserDatabase.getInstance();
            bs.recordVisit(title, url);
            bs.deleteOldHistory(60);
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
