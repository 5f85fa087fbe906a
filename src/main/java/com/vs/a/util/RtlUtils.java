package com.vs.a.util;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

public class RtlUtils {
    public static boolean isRtl() {
        // Uses the default locale, not the resource configuration.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
