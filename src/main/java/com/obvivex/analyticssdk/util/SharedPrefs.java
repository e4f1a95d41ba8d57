/*
 * Stores integers in the private analytics_sdk preferences file, opening it by name on each call.
 */
package com.obvivex.analyticssdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's values kept across launches, in one private preferences file.
 */
public class SharedPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("analytics_sdk", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        // apply commits in memory at once and writes to disk later, so a getInt right after
        // already sees the value.
        prefs(context).edit().putInt(key, value).apply();
    }
}
