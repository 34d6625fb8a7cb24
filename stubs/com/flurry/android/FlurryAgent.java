package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics, whose library reports to Flurry's servers: each call the app
 * makes is logged under the tag "FlurryAgent" instead of being sent.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context) {
        Log.i(TAG, "onStartSession");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "onEndSession");
    }

    public static void logEvent(String eventName) {
        Log.i(TAG, "logEvent " + eventName);
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "logEvent " + eventName + " " + parameters);
    }

    public static class Builder {
        private boolean logEnabled;

        public Builder withLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            Log.i(TAG, "build " + apiKey + " logEnabled=" + logEnabled);
        }
    }
}
