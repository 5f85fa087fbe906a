/*
 * Holds one OFFLINE_PAGE row, read and written by OfflinePageDao; the constructor takes the six
 * values in column order, which is how readEntity builds it.
 */
package com.vs.browser.database;

/**
 * A page saved for offline reading: its display name, the saved file and the page URL.
 */
public class OfflinePage {

    /**
     * Null for a page not yet inserted; OfflinePageDao sets it to the new row id after the insert.
     */
    private Long id;
    private String fileName;
    private String filePath;
    /**
     * fileSize and created are primitives because their columns are NOT NULL; fileName, filePath
     * and url are strings that may be null.
     */
    private long fileSize;
    private long created;
    private String url;

    public OfflinePage(Long id, String fileName, String filePath, long fileSize, long created, String url) {
        this.id = id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.created = created;
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
