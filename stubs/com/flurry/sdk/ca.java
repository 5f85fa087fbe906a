/* Stand-in for part of the Flurry analytics SDK (not served by a registry): works locally, sends nothing. */
package com.flurry.sdk;

import android.util.Log;

/** Log output. */
public final class ca {
    public static void a(int priority, String tag, String message, Throwable throwable) {
        Log.println(priority, tag, message + '\n' + Log.getStackTraceString(throwable));
    }
}
