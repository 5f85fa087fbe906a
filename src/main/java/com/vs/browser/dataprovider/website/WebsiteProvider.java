package com.vs.browser.dataprovider.website;

import com.vs.browser.database.Website;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to the stored list of websites.
 */
public interface WebsiteProvider {
    ArrayList<Website> getWebsites();

    void addWebsite(Website website);

    void addWebsites(List<Website> websites);

    boolean hasWebsite(String website);

    /**
     * The largest sort value in the database, 0 when it holds no website.
     */
    int getMaxWebsiteSort();

    void removeWebsite(Website website);

    /**
     * Stores the sort order of sites already in the database.
     */
    void saveAll(List<Website> websites);
}
