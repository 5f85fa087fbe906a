/*
 * Finds the stored resource entry for a website by reducing its URL to a host and looking that
 * host up in the shared database. When the provider is built, it first fills the database table
 * from the bundled asset website/websiteRes if the table is empty. Because it uses
 * DataProvider.getInstance() while it is being built, it must be created after init has finished.
 */
package com.vs.browser.dataprovider.websiteres;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vs.a.util.ResourceUtils;
import com.vs.a.util.UrlUtils;
import com.vs.browser.database.DatabaseManager;
import com.vs.browser.database.WebsiteRes;
import com.vs.browser.dataprovider.DataProvider;

import java.util.ArrayList;

public class AssetWebsiteResProvider implements WebsiteResProvider {
    private Context context;

    public AssetWebsiteResProvider(Context context) {
        this.context = context;
        try {
            // If getInstance is still null here, the exception is caught and printed, and seeding
            // is skipped.
            DatabaseManager db = DataProvider.getInstance().getDatabase();
            // Seed the table from the bundled asset when it is still empty
            if (db.isWebsiteResEmpty()) {
                String json = readWebsiteResFile();
                ArrayList<WebsiteRes> websiteResList = (ArrayList<WebsiteRes>) JSON.parseArray(json, WebsiteRes.class);
                db.insertWebsiteRes(websiteResList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readWebsiteResFile() {
        return ResourceUtils.readAssetText(context, "website/websiteRes");
    }

    @Override
    public WebsiteRes findWebsiteRes(String website) {
        try {
            String host;
            // A null or empty URL returns null, and so does any failure while extracting the host
            // or querying.
            if (!TextUtils.isEmpty(website)) {
                host = UrlUtils.getHost(website);
                return DataProvider.getInstance().getDatabase().findWebsiteRes(host);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
