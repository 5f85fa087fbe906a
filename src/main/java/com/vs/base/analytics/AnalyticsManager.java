/*
 * Fans each log call out to Flurry always, and to Firebase Analytics and Crashlytics only when the
 * channel is "gp"; onStart and onStop touch only the Flurry session.
 */
package com.vs.base.analytics;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.vs.a.util.VersionUtils;

import java.util.Map;

public class AnalyticsManager {

    /**
     * False until init runs, so earlier calls reach Flurry only.
     */
    private static boolean analyticsEnabled;

    public static void init(Context context) {
        FlurryTracker.startSession(context);

        String channel = VersionUtils.getChannel(context);
        // Any other channel, including null, leaves the Firebase and Crashlytics side disabled.
        analyticsEnabled = "gp".equals(channel);
        if (analyticsEnabled) {
            Analytics.init(context);
        }
    }

    public static void logEvent(String eventName) {
        FlurryTracker.logEvent(eventName);
        if (analyticsEnabled) {
            Analytics.logEvent(eventName);
        }
    }

    public static void logException(String name, String message, Throwable exception) {
        // Flurry records the error under the fixed name "exception" with the message; Crashlytics
        // gets the throwable alone.
        FlurryTracker.logException("exception", message, exception);
        if (analyticsEnabled) {
            Crashlytics.logException(exception);
        }
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
        FlurryTracker.logEventWithParams(eventName, params);
        if (analyticsEnabled) {
            Analytics.logEventWithParams(eventName, params);
        }
    }

    public static void onStart(Context context) {
        FlurryTracker.onStart(context);
    }

    public static void onStop(Context context) {
        FlurryTracker.onStop(context);
    }
}
