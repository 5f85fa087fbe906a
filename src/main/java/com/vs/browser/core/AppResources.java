/*
 * Maps the core module's resource ids into nested classes named after their resource kind, so
 * callers write AppResources.string.confirm instead of using R directly. Each field copies the R
 * entry with the same name. Strings and drawables are each split over two classes (string and
 * ResString, drawable and ResDrawable), and each class holds different ids.
 */
package com.vs.browser.core;

/**
 * The core's resource ids, grouped by kind.
 */
public final class AppResources {

    /**
     * Raw resource ids; Resources.openRawResource takes these to read a file's bytes.
     */
    public static final class raw {
        public static final int nightmode = R.raw.nightmode;
        public static final int video_sniffer = R.raw.video_sniffer;
        public static final int force_zoom_in = R.raw.force_zoom_in;
    }

    /**
     * String ids, named exactly as in R.string, including their mixed case such as
     * SslExceptionAccessAllowedByUserToast.
     */
    public static final class string {
        public static final int ssl_untrusted = R.string.ssl_untrusted;
        public static final int ssl_idmismatch = R.string.ssl_idmismatch;
        public static final int ssl_expired = R.string.ssl_expired;
        public static final int ssl_invalid = R.string.ssl_invalid;
        public static final int ssl_date_invalid = R.string.ssl_date_invalid;
        public static final int ssl_common_name = R.string.ssl_common_name;
        public static final int ssl_organization = R.string.ssl_organization;
        public static final int ssl_organization_unit = R.string.ssl_organization_unit;
        public static final int certificate_time = R.string.certificate_time;
        public static final int valid_until = R.string.valid_until;
        public static final int sha1_fingerprint = R.string.sha1_fingerprint;
        public static final int sha256_fingerprint = R.string.sha256_fingerprint;
        public static final int confirm = R.string.confirm;
        public static final int unknown_autority = R.string.unknown_autority;
        public static final int SslExceptionAccessAllowedByUserToast = R.string.SslExceptionAccessAllowedByUserToast;
        public static final int SslExceptionAccessDisallowedByUserToast = R.string.SslExceptionAccessDisallowedByUserToast;
        public static final int dialog_ssl_title = R.string.dialog_ssl_title;
        /**
         * A lower-case continue could not name a field, because it is a Java keyword.
         */
        public static final int Continue = R.string.Continue;
        public static final int cancel = R.string.cancel;
    }

    /**
     * More string ids, kept apart from the string class; both read from the same R.string.
     */
    public static final class ResString {
        public static final int lbspermistitle = R.string.lbspermistitle;
        public static final int lbspermisinfo = R.string.lbspermisinfo;
        public static final int allow = R.string.allow;
        public static final int deny = R.string.deny;
        public static final int remember_my_choice = R.string.remember_my_choice;
    }

    /**
     * Layout ids, passed to a LayoutInflater or setContentView.
     */
    public static final class layout {
        public static final int dlg_ssl_certificate = R.layout.dlg_ssl_certificate;
        public static final int dlg_ssl_warning = R.layout.dlg_ssl_warning;
    }

    /**
     * View ids for findViewById; each layout_ id is a separate view from the id without that
     * prefix, such as layout_issued_to and issued_to.
     */
    public static final class id {
        public static final int certificate_info = R.id.certificate_info;
        public static final int issued_to = R.id.issued_to;
        public static final int layout_issued_to = R.id.layout_issued_to;
        public static final int issued_by = R.id.issued_by;
        public static final int layout_issued_by = R.id.layout_issued_by;
        public static final int valid_to = R.id.valid_to;
        public static final int layout_valid = R.id.layout_valid;
        public static final int fingerprint = R.id.fingerprint;
        public static final int layout_fingerprint = R.id.layout_fingerprint;
        /**
         * This is the content id of this module's R, not android.R.id.content.
         */
        public static final int content = R.id.content;
        public static final int btn_certificate_details = R.id.btn_certificate_details;
        public static final int remember_choice = R.id.remember_choice;
    }

    public static final class drawable {
        public static final int icon_security_warning = R.drawable.icon_security_warning;
    }

    public static final class ResDrawable {
        public static final int ic_default_video_poster = R.drawable.ic_default_video_poster;
    }

    /**
     * Array ids, read with the Resources array getter that matches each array's item type.
     */
    public static final class ArrayResIds {
        public static final int font_size_value_array = R.array.font_size_value_array;
        public static final int ua_value_array = R.array.ua_value_array;
    }
}
