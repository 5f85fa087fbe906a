/*
 * Plain holder for a URL, icon URL and background color, read and written by WebsiteResDao; @Keep
 * stops code shrinking from removing or renaming it.
 */
package com.vs.browser.database;

import android.support.annotation.Keep;

@Keep
public class WebsiteRes {

    private String url;
    private String iconUrl;
    private String bgColor;

    /**
     * The empty constructor lets code create an instance and fill it through the setters.
     */
    public WebsiteRes(){}

    public WebsiteRes(String url,String iconUrl,String bgColor){
        this.url = url;
        this.iconUrl = iconUrl;
        this.bgColor = bgColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
