/*
 * Gives the common views one place to look up the app's generated resource ids. Each nested class
 * mirrors an R resource type, and each constant copies the matching R value, so view code refers
 * to names like ResourceIds.id.title rather than to the app's R class. To change which resource a
 * view uses, change the right-hand side here.
 */
package com.vs.commonview;

import com.calnevia.lite.browser.R;

/**
 * The generated resource ids the common views use.
 */
public final class ResourceIds {

    /**
     * Ids looked up in inflated layouts. A rename in the layout XML must also be made on the
     * right-hand side.
     */
    public static final class id {
        public static final int toolbar = R.id.toolbar;
        public static final int title = R.id.title;
        public static final int done = R.id.done;
        public static final int line = R.id.line;
        public static final int menu_item_icon = R.id.menu_item_icon;
        public static final int menu_item_text = R.id.menu_item_text;
        public static final int menu_item_enter_anim_id = R.id.menu_item_enter_anim_id;
        public static final int snack_bar_anchor_stub = R.id.snack_bar_anchor_stub;
        public static final int snackbar_text = R.id.snackbar_text;
    }

    public static final class layout {
        public static final int item_list_popup_menu_layout = R.layout.item_list_popup_menu_layout;
    }

    public static final class string {
        public static final int permission_location_lack_hint = R.string.permission_location_lack_hint;
        public static final int permission_storage_lack_hint = R.string.permission_storage_lack_hint;
        public static final int permission_attention = R.string.permission_attention;
        public static final int settings = R.string.settings;
        public static final int cancel = R.string.cancel;
    }

    public static final class color {
        public static final int black_1d252d = R.color.black_1d252d;
    }

    public static final class drawable {
        public static final int edge_menu_bg = R.drawable.edge_menu_bg;
    }

    /**
     * Holds drawable ids just as the drawable group does; the toolbar's day and night backgrounds
     * are kept under their own group name.
     */
    public static final class background {
        public static final int toolbar_bg = R.drawable.toolbar_bg;
        public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
    }

    public static final class dimen {
        public static final int list_popup_menu_width = R.dimen.list_popup_menu_width;
        public static final int list_popup_menu_height = R.dimen.list_popup_menu_height;
    }

    public static final class style {
        public static final int BottomToTopAnimDefault = R.style.BottomToTopAnimDefault;
        public static final int ListPopupMenuAnim = R.style.ListPopupMenuAnim;
    }
}
