/*
 * Copies the screenshot resources' view ids into constants of this package, so code here can use
 * Ids rather than import R itself. Each field is set from the R.id entry with the same name, so
 * renaming or removing a resource id breaks compilation here until the matching field is changed
 * too.
 */
package com.braranor.browser.screenshot.res;

import com.braranor.screenshot.resources.R;

/** The screenshot editor's ids. */
public final class Ids {
    /**
     * The confirm button, then the capcure and capcurealert views, named exactly as in R.id.
     */
    public static final int button_ok = R.id.button_ok;
    public static final int capcure_filename_layout = R.id.capcure_filename_layout;
    public static final int capcure_filepath_layout = R.id.capcure_filepath_layout;
    public static final int capcure_filepath_title = R.id.capcure_filepath_title;
    public static final int capcurealert_filename = R.id.capcurealert_filename;
    public static final int capcurealert_filepath = R.id.capcurealert_filepath;
    public static final int capture_confirm_wrapper = R.id.capture_confirm_wrapper;
    public static final int discard = R.id.discard;
    /**
     * Three effect ids, numbered 1 to 3, one per choice.
     */
    public static final int effect1 = R.id.effect1;
    public static final int effect2 = R.id.effect2;
    public static final int effect3 = R.id.effect3;
    public static final int palettelayout = R.id.palettelayout;
    /**
     * One id per pen tool button: eraser, hand, palette, select, text and undo.
     */
    public static final int pen_eraser = R.id.pen_eraser;
    public static final int pen_hand = R.id.pen_hand;
    public static final int pen_palette = R.id.pen_palette;
    public static final int pen_select = R.id.pen_select;
    public static final int pen_text = R.id.pen_text;
    public static final int pen_undo = R.id.pen_undo;
    /**
     * Eight colour ids, pencolor1 to pencolor8, one per colour choice.
     */
    public static final int pencolor1 = R.id.pencolor1;
    public static final int pencolor2 = R.id.pencolor2;
    public static final int pencolor3 = R.id.pencolor3;
    public static final int pencolor4 = R.id.pencolor4;
    public static final int pencolor5 = R.id.pencolor5;
    public static final int pencolor6 = R.id.pencolor6;
    public static final int pencolor7 = R.id.pencolor7;
    public static final int pencolor8 = R.id.pencolor8;
    public static final int save = R.id.save;
    /**
     * The colour, effect, shape and size views of the scrawl_window layouts.
     */
    public static final int scrawl_window_color = R.id.scrawl_window_color;
    public static final int scrawl_window_effect = R.id.scrawl_window_effect;
    public static final int scrawl_window_shape = R.id.scrawl_window_shape;
    public static final int scrawl_window_size = R.id.scrawl_window_size;
    public static final int scrawlview = R.id.scrawlview;
    public static final int scrollview = R.id.scrollview;
    /**
     * Five shape ids, shape1 to shape5.
     */
    public static final int shape1 = R.id.shape1;
    public static final int shape2 = R.id.shape2;
    public static final int shape3 = R.id.shape3;
    public static final int shape4 = R.id.shape4;
    public static final int shape5 = R.id.shape5;
    public static final int share = R.id.share;
    /**
     * Six size ids, size1 to size6.
     */
    public static final int size1 = R.id.size1;
    public static final int size2 = R.id.size2;
    public static final int size3 = R.id.size3;
    public static final int size4 = R.id.size4;
    public static final int size5 = R.id.size5;
    public static final int size6 = R.id.size6;
}
