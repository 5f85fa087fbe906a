package com.vs.browser.core.impl.sniffer;

/**
 * Holds one sniffed media entry. Title and type are stored but have no getters here. Duration
 * stays 0 because nothing in this class sets it.
 */
public class SniffedMedia {

    private String title;
    private String url;
    private int type;
    private String mimeType;
    private String fileName;

    private long duration = 0;

    public SniffedMedia(String title, String url, int type, String mimeType, String fileName) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.mimeType = mimeType;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public long getDuration() {
        return duration;
    }

}
