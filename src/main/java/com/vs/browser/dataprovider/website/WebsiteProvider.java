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
     * The count is taken from the largest sort value in the database.
     */
    int getWebsiteCount();

    void removeWebsite(Website website);

    /**
     * Stores the sort order of sites already in the database.
     */
    void saveAll(List<Website> websites);
}
