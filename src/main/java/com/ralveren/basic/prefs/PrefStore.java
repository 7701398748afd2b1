/*
 * Static helpers over one SharedPreferences file. Each call looks the file up by name, so any
 * Context of the app reaches the same values, and each put writes one key through its own editor.
 */
package com.ralveren.basic.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Every value of the SDK lives in one private SharedPreferences file, "basic_sdk". Writes use
 * apply(), so a read right after still sees the new in-memory value.
 */
public class PrefStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("basic_sdk", Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        // A value stored under the key with another type makes SharedPreferences throw
        // ClassCastException.
        return prefs(context).getString(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }
}
