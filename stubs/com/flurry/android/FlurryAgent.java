// Stand-in for the Flurry Analytics SDK's FlurryAgent (analytics service, not rebuilt): it accepts
// the calls the app makes and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
    }

    public static void onError(String errorId, String message, Throwable exception) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }

    public static class Builder {

        public Builder withLogEnabled(boolean logEnabled) {
            return this;
        }

        public Builder withContinueSessionMillis(long millis) {
            return this;
        }

        public Builder withLogLevel(int logLevel) {
            return this;
        }

        public void build(Context context, String apiKey) {
        }
    }
}
