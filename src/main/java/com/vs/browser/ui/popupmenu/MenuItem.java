/*
 * Plain holder pairing a menu id with its visible title and icon resource.
 */
package com.vs.browser.ui.popupmenu;

public class MenuItem {

    public int id;
    public String title;
    public int iconRes;

    public MenuItem(int id, String title, int iconRes) {
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }
}
