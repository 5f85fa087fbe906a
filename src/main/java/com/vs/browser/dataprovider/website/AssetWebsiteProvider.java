/*
 * Serves the home-page website tiles from the shared database. When the database has none on the
 * first launch, it fills the database from a bundled JSON asset chosen by device language. Adding,
 * removing, looking up and reordering tiles all go to the DatabaseManager held by DataProvider.
 */
package com.vs.browser.dataprovider.website;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.vs.a.util.ResourceUtils;
import com.vs.browser.database.DatabaseManager;
import com.vs.browser.database.Website;
import com.vs.browser.dataprovider.DataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AssetWebsiteProvider implements WebsiteProvider {
    private Context context;

    public AssetWebsiteProvider(Context context) {
        this.context = context;
    }

    private String readWebsiteJson() {
        // A device language of "zh" picks website/websiteZH; every other language picks
        // website/websiteEN.
        if ("zh".equalsIgnoreCase(Locale.getDefault().getLanguage())) {
            return ResourceUtils.readAssetText(context, "website/websiteZH");
        } else {
            return ResourceUtils.readAssetText(context, "website/websiteEN");
        }
    }

    @Override
    public ArrayList<Website> getWebsites() {
        DatabaseManager db = DataProvider.getInstance().getDatabase();
        ArrayList<Website> ret = db.loadWebsites();
        // On a later launch an empty or null result is returned as is, so tiles removed by the
        // user are not seeded again.
        if (ret == null || ret.isEmpty()) {
            try {
                // The bundled defaults are only loaded on the first launch
                if (DataProvider.getInstance().getSettings().isFirstLaunch()) {
                    String json = readWebsiteJson();
                    ret = (ArrayList<Website>) JSON.parseArray(json, Website.class);
                    db.insertWebsites(ret);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    @Override
    public void addWebsite(Website website) {
        DataProvider.getInstance().getDatabase().insertWebsite(website);
    }

    @Override
    public void addWebsites(List<Website> websites) {
        DataProvider.getInstance().getDatabase().insertWebsites(websites);
    }

    @Override
    public boolean hasWebsite(String website) {
        return DataProvider.getInstance().getDatabase().hasWebsite(website);
    }

    @Override
    public int getMaxWebsiteSort() {
        return DataProvider.getInstance().getDatabase().findMaxWebsiteSort();
    }

    @Override
    public void removeWebsite(Website website) {
        DataProvider.getInstance().getDatabase().deleteWebsite(website);
    }

    @Override
    public void saveAll(List<Website> websites) {
        // The "v://add" tile is made up by the view and has no row of its own
        ArrayList<Website> stored = new ArrayList<>();
        for (Website website : websites) {
            if (!"v://add".equals(website.getUrl())) {
                stored.add(website);
            }
        }
        // Only the rows in the filtered list are passed on, in the order the caller gave them.
        DataProvider.getInstance().getDatabase().updateWebsites(stored);
    }
}
