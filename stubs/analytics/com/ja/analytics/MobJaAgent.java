// Stands in for the MobJaAgent analytics SDK (com.ja.analytics); written from the app's calls only.
// It sends nothing: each call is recorded in the log (tag "MobJaAgent"), errors with their throwable.
package com.ja.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class MobJaAgent {
    private static final String TAG = "MobJaAgent";

    private MobJaAgent() {
    }

    public static void reportError(Context context, Throwable error) {
        Log.e(TAG, "reportError " + name(context), error);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "onEvent " + name(context) + " " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> values) {
        Log.d(TAG, "onEvent " + name(context) + " " + eventId + " " + values);
    }

    public static void SessionAccumulate(Context context, int value) {
        Log.d(TAG, "SessionAccumulate " + name(context) + " " + value);
    }

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void onError(Context context) {
        Log.d(TAG, "onError " + name(context));
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause " + name(context));
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume " + name(context));
    }

    public static void updateOnlineConfig(Context context) {
        Log.d(TAG, "updateOnlineConfig " + name(context));
    }

    /** The calling component's class name; the app may pass a null context. */
    private static String name(Context context) {
        return context == null ? "null" : context.getClass().getName();
    }
}
