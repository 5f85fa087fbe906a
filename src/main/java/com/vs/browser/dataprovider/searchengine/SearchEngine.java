/*
 * Plain data holder for one search engine entry, filled by fastjson from the asset config through
 * its setters and read back through its getters; @Keep stops shrinking from stripping or renaming
 * the members that this JSON mapping depends on.
 */
package com.vs.browser.dataprovider.searchengine;

import android.support.annotation.Keep;

/**
 * 描述: 搜索引擎
 */
@Keep
public class SearchEngine {

    /**
     * Matched exactly and case-sensitively by getEngineByName, so it acts as the lookup key for an
     * engine.
     */
    private String name;
    private String domain;
    private String searchIcon;
    private String searchLogo;
    private String faviconUri;
    private String suggestUri;
    /**
     * Template URL in which AssetSearchEngineProvider replaces each {searchTerms} with the encoded
     * query; a null or empty value makes the provider use its fallback URL instead.
     */
    private String searchUri;
    private String encoding;
    private boolean defaultEngine;

    public String getDomain () {
        return domain;
    }

    public String getEncoding () {
        return encoding;
    }

    public String getFaviconUri () {
        return faviconUri;
    }

    public String getName () {
        return name;
    }

    public String getSearchIcon () {
        return searchIcon;
    }

    public String getSearchLogo () {
        return searchLogo;
    }

    public String getSearchUri () {
        return searchUri;
    }

    public String getSuggestUri () {
        return suggestUri;
    }

    public boolean isDefaultEngine () {
        return defaultEngine;
    }

    public void setDefaultEngine (boolean defaultEngine) {
        this.defaultEngine = defaultEngine;
    }

    public void setDomain (String domain) {
        this.domain = domain;
    }

    public void setEncoding (String encoding) {
        this.encoding = encoding;
    }

    public void setFaviconUri (String faviconUri) {
        this.faviconUri = faviconUri;
    }

    public void setName (String name) {
        this.name = name;
    }

    public void setSearchIcon (String searchIcon) {
        this.searchIcon = searchIcon;
    }

    public void setSearchLogo (String searchLogo) {
        this.searchLogo = searchLogo;
    }

    public void setSearchUri (String searchUri) {
        this.searchUri = searchUri;
    }

    public void setSuggestUri (String suggestUri) {
        this.suggestUri = suggestUri;
    }
}
