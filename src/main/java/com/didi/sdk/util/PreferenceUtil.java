/*
 * Stores and reads string values in one private shared preferences file; both put and get open
 * that file by name through prefs.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in one shared preferences file.
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "didi_sdk_preferences";

    private PreferenceUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean put(Context context, String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String get(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }
}
