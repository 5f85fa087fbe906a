package com.vs.browser.core.impl.util;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Tells urls the web view loads itself from urls meant for other apps.
 */
public class UrlFilterUtils {
    private static final String[] WEB_SCHEMES = {
            "http:", "https:", "about:", "data:", "javascript:", "file:", "blob:"
    };

    /**
     * True when the url stays in the web view and must not be handed to another app.
     */
    public static boolean isBlockedUrl(String url) {
        // Null or empty counts as blocked, so it is never handed to another app.
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        // Locale.ROOT keeps the lowering independent of the device language.
        String lower = url.toLowerCase(Locale.ROOT);
        for (String scheme : WEB_SCHEMES) {
            if (lower.startsWith(scheme)) {
                return true;
            }
        }
        return false;
    }
}
