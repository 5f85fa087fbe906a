/*
 * Starts Fabric with the Crashlytics kit so that crashes and logged exceptions are reported.
 */
package com.vs.base.crash;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CrashReporter {
    public static void init(Context context) {
        Fabric.with(context, new Crashlytics());
    }
}
