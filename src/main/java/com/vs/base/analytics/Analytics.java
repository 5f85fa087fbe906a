/*
 * Sends Firebase Analytics events with the DeviceInfo fields added as string parameters. init must
 * run before logging, because until then the FirebaseAnalytics field is null.
 */
package com.vs.base.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.vs.a.util.DeviceInfo;

import java.util.Map;

public class Analytics {

    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    private static void addDeviceParams(Bundle bundle) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        bundle.putString("channel", deviceInfo.getChannel());
        bundle.putString("language", deviceInfo.getLanguage());
        bundle.putString("country", deviceInfo.getCountry());
        bundle.putString("model", deviceInfo.getModel());
    }

    public static void logEvent(String eventName) {
        Bundle bundle = new Bundle();
        addDeviceParams(bundle);
        // Unlike logEventWithParams, no exception is caught here, so a call before init throws.
        firebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void logEventWithParams(String eventName, Map<String, String> params) {
        try {
            Bundle bundle = new Bundle();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
            }
            // Device fields are added after the caller's entries and overwrite same-named keys: a
            // caller "country" of "X" is replaced by the DeviceInfo country.
            addDeviceParams(bundle);
            firebaseAnalytics.logEvent(eventName, bundle);
        } catch (Exception e) {
        }
    }
}
