/*
 * Re-exports two drawable ids from the screenshot resources R class under the same names.
 */
package com.braranor.browser.screenshot.res;

import com.braranor.screenshot.resources.R;

/** The screenshot editor's drawables. */
public final class Drawables {
    public static final int pen_selected_white = R.drawable.pen_selected_white;
    public static final int scrawl_selected_black = R.drawable.scrawl_selected_black;
}
