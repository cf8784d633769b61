/*
 * Reads and writes one private preferences file. Missing keys give an empty string or 0, so
 * callers cannot tell a stored empty value from none. Writes use apply, which updates memory at
 * once and saves to disk in the background.
 */
package com.valnolix.ads.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("valnolix_ads", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return prefs(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
