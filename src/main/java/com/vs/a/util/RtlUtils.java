package com.vs.a.util;

import android.text.TextUtils;

import java.util.Locale;

public class RtlUtils {
    public static boolean isRtl() {
        // 1 is the right-to-left layout direction. Uses the default locale, not the resource
        // configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == 1;
    }
}
