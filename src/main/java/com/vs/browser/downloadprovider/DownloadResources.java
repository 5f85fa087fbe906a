/*
 * Re-exports resource ids from the R class of this package, grouped by resource type into nested
 * classes, so the download screens reference them through one holder. Each field copies its R
 * value unchanged under the same name, so a resource renamed in R must be renamed here too.
 */
package com.vs.browser.downloadprovider;

/**
 * R-like holder of the resources the download screens use.
 */
public final class DownloadResources {

    /**
     * Layout ids, one per inflated layout; each field keeps the name of its layout resource, so
     * DownloadLayouts.x equals R.layout.x.
     */
    public static final class DownloadLayouts {
        public static final int view_webdownload = R.layout.view_webdownload;
        public static final int view_web_download = R.layout.view_web_download;
        public static final int activity_downloadmanager = R.layout.activity_downloadmanager;
        public static final int fragment_downloaded = R.layout.fragment_downloaded;
        public static final int fragment_offline_page = R.layout.fragment_offline_page;
        public static final int item_file_download = R.layout.item_file_download;
        public static final int item_offline_page = R.layout.item_offline_page;
        public static final int empty_file_download = R.layout.empty_file_download;
        public static final int download_success_notification = R.layout.download_success_notification;
    }

    /**
     * View ids from R.id, used to look up views in the layouts above; findViewById returns null
     * when the inflated layout has no view with that id.
     */
    public static final class DownloadIds {
        public static final int et_filename = R.id.et_filename;
        public static final int et_savepath = R.id.et_savepath;
        public static final int filename = R.id.filename;
        public static final int savepath = R.id.savepath;
        public static final int size_info = R.id.size_info;
        public static final int download = R.id.download;
        public static final int snack_bar_anchor_stub = R.id.snack_bar_anchor_stub;
        public static final int toolbar = R.id.toolbar;
        public static final int title = R.id.title;
        public static final int done = R.id.done;
        public static final int tablayout = R.id.tablayout;
        public static final int viewpager = R.id.viewpager;
        public static final int icon = R.id.icon;
        public static final int icon_file_type = R.id.icon_file_type;
        public static final int progress = R.id.progress;
        public static final int info = R.id.info;
        public static final int state = R.id.state;
        public static final int icon_download_state = R.id.icon_download_state;
        public static final int download_menu_delete = R.id.download_menu_delete;
        public static final int download_menu_redownload = R.id.download_menu_redownload;
        public static final int download_menu_delete_all = R.id.download_menu_delete_all;
    }

    /**
     * String ids from R.string; text loaded through them comes from the app's string resources, so
     * translations follow the device locale.
     */
    public static final class DownloadStrings {
        public static final int download_manager = R.string.download_manager;
        public static final int downloading = R.string.downloading;
        public static final int downloaded = R.string.downloaded;
        public static final int offline_page = R.string.offline_page;
        public static final int download_paused = R.string.download_paused;
        public static final int download_error = R.string.download_error;
        public static final int download_queued = R.string.download_queued;
        public static final int download_success = R.string.download_success;
        public static final int download_size = R.string.download_size;
        public static final int download_hint_add_task = R.string.download_hint_add_task;
        public static final int download_hint_click_view = R.string.download_hint_click_view;
        public static final int download_delete_all_title = R.string.download_delete_all_title;
        public static final int download_delete_all_message = R.string.download_delete_all_message;
        public static final int download_delete_all_offline_message = R.string.download_delete_all_offline_message;
        public static final int cancel = R.string.cancel;
        public static final int confirm = R.string.confirm;
    }

    /**
     * Drawable ids; every field but the last comes from R.drawable.
     */
    public static final class DownloadDrawables {
        public static final int download_start = R.drawable.download_start;
        public static final int download_pause = R.drawable.download_pause;
        public static final int ic_file_apk = R.drawable.ic_file_apk;
        public static final int ic_file_video = R.drawable.ic_file_video;
        public static final int ic_file_music = R.drawable.ic_file_music;
        public static final int ic_file_pic = R.drawable.ic_file_pic;
        public static final int ic_file_zip = R.drawable.ic_file_zip;
        public static final int ic_file_unkown = R.drawable.ic_file_unkown;
        public static final int ic_toolbar_more_normal = R.drawable.ic_toolbar_more_normal;
        /**
         * Taken from R.mipmap, not R.drawable; moving the image into a drawable folder requires
         * changing this reference.
         */
        public static final int toolbar_bg = R.mipmap.toolbar_bg;
    }

    /**
     * Drawables whose names end in _night, kept in their own class; toolbar_bg_night pairs by name
     * with DownloadDrawables.toolbar_bg.
     */
    public static final class DownloadNightDrawables {
        public static final int toolbar_bg_night = R.drawable.toolbar_bg_night;
        public static final int bg_bottom_dialog_shape_night = R.drawable.bg_bottom_dialog_shape_night;
    }

    /**
     * Colour ids. content_bg and content_bg_night are separate resources, so code that chooses
     * between them must make the choice itself.
     */
    public static final class DownloadColors {
        public static final int black_1d252d = R.color.black_1d252d;
        public static final int content_bg = R.color.content_bg;
        public static final int content_bg_night = R.color.content_bg_night;
        public static final int white = R.color.white;
    }

    /**
     * The single style id, read from R.style; the underscore in the field name stands for the dot
     * in the style name, since the build tools convert it.
     */
    public static final class DownloadStyles {
        public static final int BottomViewTheme_Default = R.style.BottomViewTheme_Default;
    }

    /**
     * Menu resource ids from R.menu; the ids of individual menu items are R.id values and belong
     * in DownloadIds.
     */
    public static final class DownloadMenus {
        public static final int download_edit_menu = R.menu.download_edit_menu;
        public static final int offline_edit_menu = R.menu.offline_edit_menu;
    }
}
