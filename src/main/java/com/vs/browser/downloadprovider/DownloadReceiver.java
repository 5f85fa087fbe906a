/*
 * Broadcast receiver that logs every action it receives. For the download-complete action with a
 * non-empty filePath extra, it opens that file through DownloadFileUtils; it ignores all other
 * actions.
 */
package com.vs.browser.downloadprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vs.base.log.Logger;
import com.vs.browser.downloadprovider.util.DownloadFileUtils;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        Logger.log("action=%s", action);
        if ("com.calnevia.browser.intent.action.DOWNLOAD_COMPLETE".equals(action)) {
            String filePath = intent.getStringExtra("filePath");
            if (!TextUtils.isEmpty(filePath)) {
                DownloadFileUtils.openFile(context, filePath);
            }
        }
    }
}
