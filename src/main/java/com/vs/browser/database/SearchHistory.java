/*
 * Holds one SEARCH_HISTORY row, made up of the keyword and its created value, mapped by
 * SearchHistoryDao.
 */
package com.vs.browser.database;

/**
 * One search keyword; created is refreshed when the keyword is searched again.
 */
public class SearchHistory {

    /**
     * Null until inserted; the DAO then sets it to the new row id.
     */
    private Long id;
    private String keyword;
    /**
     * A primitive long, because its column is NOT NULL.
     */
    private long created;

    public SearchHistory(Long id, String keyword, long created) {
        this.id = id;
        this.keyword = keyword;
        this.created = created;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }
}
