/*
 * Holds a fixed snapshot of one tab for a list row: title, URL, favicon, whether the URL is
 * hidden, and whether the tab is the current one. Values are set only in the constructor and read
 * through getters.
 */
package com.vs.browser.ui.multiwindow;

import android.graphics.Bitmap;

public class TabItem {
    private String title;
    private String url;
    private Bitmap icon;
    private boolean selected;
    private boolean urlHidden;

    /**
     * urlHidden comes before selected in the parameters; the presenter passes them in this order.
     * icon may be null, and the adapter then shows a default image.
     */
    public TabItem(String title, String url, Bitmap icon, boolean urlHidden, boolean selected) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.selected = selected;
        this.urlHidden = urlHidden;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isUrlHidden() {
        return urlHidden;
    }
}
