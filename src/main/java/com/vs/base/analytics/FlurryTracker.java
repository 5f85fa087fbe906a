/*
 * Package-private wrapper around the static FlurryAgent API, reached through AnalyticsManager.
 * startSession picks an API key by channel and builds the agent; later calls forward events,
 * errors and session start and stop.
 */
package com.vs.base.analytics;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vs.a.util.DeviceInfo;
import com.vs.a.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

class FlurryTracker {

    /**
     * Builds a fresh map on each call from DeviceInfo, so the values are null if DeviceInfo.init
     * has not run.
     */
    private static HashMap<String, String> deviceParams() {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", deviceInfo.getChannel());
        params.put("language", deviceInfo.getLanguage());
        params.put("country", deviceInfo.getCountry());
        params.put("model", deviceInfo.getModel());
        return params;
    }

    public static void startSession(Context context) {
        String channel = VersionUtils.getChannel(context);
        String FLURRY_API_KEY;
        // Google Play builds and builds without a channel use their own key
        if (TextUtils.isEmpty(channel) || "gp".equals(channel)) {
            FLURRY_API_KEY = "YOUR_FLURRY_API_KEY_GP";
        } else {
            FLURRY_API_KEY = "YOUR_FLURRY_API_KEY_OTHER";
        }
        // A session resumes only if the app returns within 10 ms, so nearly every return starts a
        // new session; agent logging is on at verbose level.
        new com.flurry.android.FlurryAgent.Builder().withLogEnabled(true).withContinueSessionMillis(10L).withLogLevel(Log.VERBOSE).build(context, FLURRY_API_KEY);
    }

    public static void logEvent(String eventName) {
        // Plain events carry the device map; logEventWithParams below sends only the caller's map,
        // with no device fields.
        com.flurry.android.FlurryAgent.logEvent(eventName, deviceParams());
    }

    public static void logException(String eventName, String message, Throwable exception) {
        com.flurry.android.FlurryAgent.onError(eventName, message, exception);
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
        com.flurry.android.FlurryAgent.logEvent(eventName, params);
    }

    public static void onStart(Context context) {
        com.flurry.android.FlurryAgent.onStartSession(context);
    }

    public static void onStop(Context context) {
        com.flurry.android.FlurryAgent.onEndSession(context);
    }
}
