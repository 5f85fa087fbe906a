/*
 * Copies twelve colour resource ids from the app's R class into one nested class, so the database
 * package reads them as AppResources.ColorRes.
 */
package com.vs.browser.database;

import com.calnevia.lite.browser.R;

/**
 * The generated resource ids the data providers use.
 */
public final class AppResources {

    /**
     * The fields form a numbered series from 1 to 12, and each holds the matching R.color id
     * unchanged. Adding a colour means adding both the resource and a field here.
     */
    public static final class ColorRes {
        public static final int random_bg_color_1 = R.color.random_bg_color_1;
        public static final int random_bg_color_2 = R.color.random_bg_color_2;
        public static final int random_bg_color_3 = R.color.random_bg_color_3;
        public static final int random_bg_color_4 = R.color.random_bg_color_4;
        public static final int random_bg_color_5 = R.color.random_bg_color_5;
        public static final int random_bg_color_6 = R.color.random_bg_color_6;
        public static final int random_bg_color_7 = R.color.random_bg_color_7;
        public static final int random_bg_color_8 = R.color.random_bg_color_8;
        public static final int random_bg_color_9 = R.color.random_bg_color_9;
        public static final int random_bg_color_10 = R.color.random_bg_color_10;
        public static final int random_bg_color_11 = R.color.random_bg_color_11;
        public static final int random_bg_color_12 = R.color.random_bg_color_12;
    }
}
