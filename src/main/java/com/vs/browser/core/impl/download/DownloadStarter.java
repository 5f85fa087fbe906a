package com.vs.browser.core.impl.download;

import android.content.Context;
import android.webkit.CookieManager;

import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.downloadprovider.DownloadDialog;

/**
 * Opens the download prompt for a file offered by a page or found by the video sniffer, with the
 * page's cookie for the url and the current night mode.
 */
public class DownloadStarter {

    public static void startDownload(Context context, String url, String userAgent, String contentDisposition,
                                     String mimeType, long contentLength) {
        // The cookie is looked up for the file's own url, not the page's, and is null when there
        // is none.
        String cookie = CookieManager.getInstance().getCookie(url);
        // Read at each call, so the dialog follows the setting at that moment.
        boolean nightMode = DataProvider.getInstance().getSettings().isNightMode();
        new DownloadDialog(context, nightMode).show(url, userAgent, cookie, contentDisposition, mimeType, contentLength);
    }
}
