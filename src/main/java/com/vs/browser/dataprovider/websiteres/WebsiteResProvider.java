/*
 * Looks up the stored resource entry for a website URL.
 */
package com.vs.browser.dataprovider.websiteres;

import com.vs.browser.database.WebsiteRes;

public interface WebsiteResProvider {
    WebsiteRes findWebsiteRes(String website);
}
