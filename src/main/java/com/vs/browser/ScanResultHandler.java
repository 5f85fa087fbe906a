/*
 * Turns a successful QR scan into a page load in the current tab. Scanned text that is a URL is
 * normalized and opened; any other text is searched with the configured engine.
 */
package com.vs.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.zxing.integration.android.IntentIntegrator;
import com.vs.base.log.Logger;
import com.vs.a.util.UrlUtils;
import com.vs.browser.core.impl.tab.Tab;
import com.vs.browser.core.impl.tabmodel.TabModelSelector;
import com.vs.browser.dataprovider.DataProvider;
import com.vs.browser.qrcode.ActivityNavigator;
import com.vs.browser.qrcode.ScanResult;

public class ScanResultHandler {

    static public void handleScanResult(Context context, TabModelSelector model, int requestCode, int resultCode, Intent intent){
        Logger.log("handResult requestCode=%d, resultCode=%d", requestCode, resultCode);
        // Cancelled results and request codes other than the scanner's are ignored, which lets
        // BrowserActivity pass every activity result here.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == IntentIntegrator.REQUEST_CODE) {
                ScanResult result = ActivityNavigator.parseScanResult(requestCode, resultCode, intent);
                if (result != null) {
                    // get content from QR code.
                    String content = result.getContent();
                    Logger.log("handResult content=%s", content);
                    String url;

                    if (UrlUtils.isUrl(content)) {
                        url = UrlUtils.normalizeUrl(content);
                    } else {
                        // not url, just search the content via current search engine
                        url = DataProvider.getInstance().getSearchEngineProvider().getSearchUrl(
                                DataProvider.getInstance().getSettings().getSearch(), content);
                    }

                    // With no current tab, the scanned content is dropped.
                    Tab tab = model.getCurrentTab();
                    if (tab != null) {
                        tab.loadUrl(url);
                    }
                }
            }
        }
    }
}
