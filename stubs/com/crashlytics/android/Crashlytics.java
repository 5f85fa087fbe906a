// Stand-in for Crashlytics (crash-report service, not rebuilt): it accepts the calls the app makes
// and sends nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
    }
}
