/*
 * Re-exports three layout ids from the screenshot resources R class, one constant per R.layout
 * entry, under the same names.
 */
package com.braranor.browser.screenshot.res;

import com.braranor.screenshot.resources.R;

/** The screenshot editor's layouts. */
public final class Layouts {
    public static final int capture_path_modify = R.layout.capture_path_modify;
    public static final int scrawl_window = R.layout.scrawl_window;
    public static final int scrawl_window_whole = R.layout.scrawl_window_whole;
}
