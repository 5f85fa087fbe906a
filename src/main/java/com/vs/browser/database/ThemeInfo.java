/*
 * Holds a theme's name and four colour strings, filled in through setters, and turns them into
 * colour ints and a background drawable with Color.parseColor.
 */
package com.vs.browser.database;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Keep;

/**
 * One colour theme read from theme/theme.dat. Colours are "#RRGGBB" strings; "default" is the
 * built-in look.
 */
@Keep
public class ThemeInfo {

    private String name;
    private String statusBar;
    private String toolbar;
    private String bottombar;
    private String background;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDefault() {
        // Calling equals on the literal means a null name gives false rather than throwing.
        return "default".equals(name);
    }

    public void setStatusBar(String statusBar) {
        this.statusBar = statusBar;
    }

    public void setToolbar(String toolbar) {
        this.toolbar = toolbar;
    }

    public void setBottombar(String bottombar) {
        this.bottombar = bottombar;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getStatusBarColor() {
        // Color.parseColor throws for a string it cannot parse, so a missing or malformed colour
        // fails here, not when it is set.
        return Color.parseColor(statusBar);
    }

    public int getToolbarColor() {
        return Color.parseColor(toolbar);
    }

    public int getBottombarColor() {
        return Color.parseColor(bottombar);
    }

    public Drawable getThemeDrawable(Context context) {
        // context is not used; the result is a flat fill of the parsed background colour.
        return new ColorDrawable(Color.parseColor(background));
    }
}
