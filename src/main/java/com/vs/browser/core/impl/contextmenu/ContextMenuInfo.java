package com.vs.browser.core.impl.contextmenu;

/**
 * What was long-pressed: a link (type 0) or an image (type 1), with the page it is on.
 */
public class ContextMenuInfo {
    /**
     * 0 for a link, 1 for an image. The handler tests only for 1.
     */
    public final int type;
    public final String pageUrl;
    public final String linkUrl;
    public final String imageUrl;

    private ContextMenuInfo(int type, String pageUrl, String linkUrl, String imageUrl) {
        this.type = type;
        this.pageUrl = pageUrl;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * The texts (link text, selection, image title) are not shown by the menu.
     */
    public static ContextMenuInfo create(int type, String pageUrl, String linkUrl, String linkText,
                                         String selectionText, String imageUrl, String imageTitle) {
        // linkUrl is empty or null when no link was pressed. The handler checks it with isEmpty.
        return new ContextMenuInfo(type, pageUrl, linkUrl, imageUrl);
    }
}
