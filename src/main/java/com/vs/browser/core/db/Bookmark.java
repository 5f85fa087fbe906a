/*
 * Holds one row of the browser table as plain fields that BrowserDatabase reads and writes
 * directly within the package. Only id, title, url, date and favicon have public accessors.
 */
package com.vs.browser.core.db;

/**
 * One row of the browser table: a bookmark (type 1) or a history entry (type 0).
 */
public class Bookmark {
    /**
     * Boxed so that a row not yet inserted can carry null; BrowserDatabase.insertBookmark sets it
     * from the insert result.
     */
    Long id;
    String title;
    String url;
    int type;
    long created;
    long date;
    boolean userEntered;
    byte[] favicon;
    long parent;
    int visits;
    int position;

    /**
     * Arguments follow the column order of BrowserDatabase.COLUMNS, which its query method relies
     * on when it builds rows by cursor index.
     */
    public Bookmark(Long id, String title, String url, int type, long created, long date, boolean userEntered,
                    byte[] favicon, long parent, int visits, int position) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.type = type;
        this.created = created;
        this.date = date;
        this.userEntered = userEntered;
        this.favicon = favicon;
        this.parent = parent;
        this.visits = visits;
        this.position = position;
    }

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public byte[] getFavicon() {
        return favicon;
    }

    public void setFavicon(byte[] favicon) {
        this.favicon = favicon;
    }
}
