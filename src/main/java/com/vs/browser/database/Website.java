/*
 * Carries one speed-dial entry, with a no-argument constructor for filling fields one by one and a
 * full constructor that takes every value in one call.
 */
package com.vs.browser.database;

import android.support.annotation.Keep;

/**
 * One speed-dial tile. title, url and iconUrl map to NOT NULL columns in WEBSITE.
 */
@Keep
public class Website {

    private Long id;
    private String title;
    private String url;
    private String iconUrl;
    /**
     * sort, editable, deleteable and visit are boxed types and may be null, so unboxing the result
     * of their getters into a primitive throws when the value is unset.
     */
    private Integer sort;
    private Boolean editable;
    private Boolean deleteable;
    private String bgColor;
    private Integer visit;
    /**
     * addByUser and isNew are primitives and default to false when the no-argument constructor is
     * used.
     */
    private boolean addByUser;
    private boolean isNew;
    private String reserved;

    public Website() {
    }

    /**
     * Arguments follow the field order, and the boxed ones may be passed as null.
     */
    public Website(Long id, String title, String url, String iconUrl, Integer sort, Boolean editable,
                   Boolean deleteable, String bgColor, Integer visit, boolean addByUser, boolean isNew,
                   String reserved) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.iconUrl = iconUrl;
        this.sort = sort;
        this.editable = editable;
        this.deleteable = deleteable;
        this.bgColor = bgColor;
        this.visit = visit;
        this.addByUser = addByUser;
        this.isNew = isNew;
        this.reserved = reserved;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public Boolean getEditable() {
        return editable;
    }

    public void setEditable(Boolean editable) {
        this.editable = editable;
    }

    public Boolean getDeleteable() {
        return deleteable;
    }

    public void setDeleteable(Boolean deleteable) {
        this.deleteable = deleteable;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public Integer getVisit() {
        return visit;
    }

    public void setVisit(Integer visit) {
        this.visit = visit;
    }

    /**
     * Returns the primitive, so the result is false when unset, never null.
     */
    public boolean getAddByUser() {
        return addByUser;
    }

    public void setAddByUser(boolean addByUser) {
        this.addByUser = addByUser;
    }

    public boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
