// Replacement for the okgo/okserver download library (not served by a registry): own code on okhttp.
package com.lzy.okgo.utils;

import android.util.Log;

/**
 * Log output of the download engine; debug(false) turns it off.
 */
public class OkLogger {
    private static boolean isLogEnable = true;

    public static void debug(boolean enable) {
        isLogEnable = enable;
    }

    public static void e(String msg, Throwable t) {
        if (isLogEnable) Log.e("OkGo", msg, t);
    }
}
