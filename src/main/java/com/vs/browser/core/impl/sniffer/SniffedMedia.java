/*
 * Holds one media item detected on a page: the page URL, the media URL, its MIME type, a title and
 * a numeric type. All fields are set once in the constructor, and no member changes them
 * afterwards.
 */
package com.vs.browser.core.impl.sniffer;

public class SniffedMedia {

    private String title;
    private String pageUrl;
    private int type;
    private String mediaUrl;
    private String mimeType;

    /**
     * No member of the class assigns duration, so getDuration always returns 0.
     */
    private long duration = 0;

    public SniffedMedia(String title, String pageUrl, int type, String mediaUrl, String mimeType) {
        this.title = title;
        this.pageUrl = pageUrl;
        this.type = type;
        this.mediaUrl = mediaUrl;
        this.mimeType = mimeType;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getDuration() {
        return duration;
    }

}
