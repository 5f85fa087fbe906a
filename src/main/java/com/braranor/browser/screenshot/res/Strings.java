/*
 * Re-exports seven string ids from the screenshot resources R class under the same names. Pass
 * them to a Context or Resources lookup to get the text.
 */
package com.braranor.browser.screenshot.res;

import com.braranor.screenshot.resources.R;

/** The screenshot editor's strings. */
public final class Strings {
    public static final int cancel = R.string.cancel;
    public static final int capture_mobile = R.string.capture_mobile;
    public static final int exit = R.string.exit;
    public static final int scrawl_exit = R.string.scrawl_exit;
    public static final int scrawl_exit_nosave = R.string.scrawl_exit_nosave;
    public static final int scrawl_exit_save = R.string.scrawl_exit_save;
    public static final int screenshot_save_failed = R.string.screenshot_save_failed;
}
