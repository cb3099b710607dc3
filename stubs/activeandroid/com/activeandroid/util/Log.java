// Stands in for ActiveAndroid's com.activeandroid.util.Log (ActiveAndroid is not on Maven Central);
// written from the app's calls only.
package com.activeandroid.util;

public final class Log {
    private static final String TAG = "ActiveAndroid";

    private Log() {
    }

    /**
     * This stub always logs; ActiveAndroid's Log.d writes nothing until logging is enabled.
     */
    public static int d(String msg) {
        return android.util.Log.d(TAG, msg);
    }
}
