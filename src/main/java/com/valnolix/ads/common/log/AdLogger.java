/*
 * Writes SDK messages to logcat under one shared tag, so they can be filtered together.
 */
package com.valnolix.ads.common.log;

import android.util.Log;

public class AdLogger {
    private static final String TAG = "ValnoLixAd";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, message);
    }
}
