/*
 * Wraps SharedPreferences with string and int read and write helpers plus a counter. It also
 * defines the key names, including the business ID read by CallTimeUtil and the config key written
 * by NsSchemeDispatcher.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All keys share the private file ns_config. A missing key gives null from getString and 0 from
 * getInt.
 */
public class SpUtil {

    // put to shared preferences
    public static final String KEY_ORDER_ID = "key_order_id";
    public static final String CONFIG_KEY = "config";
    public static final String KEY_NEW_CONFIG = "new_config";
    public static final String KEY_BUSINESS_ID = "key_business_id";

    /**
     * Value that getInt returns for an absent key.
     */
    public static final int DEFAULT_INT = 0;
    public static final String KEY_CACHE_NUMBER = "cacheNumber";
    @Deprecated
    public static final String KEY_CACHE_CALLED_NUMBER = "cacheCalledNumber";

    // modify tel
    public static final String KEY_MODIFY_TEL = "ns_modify_tel";
    public static final String KEY_TECH_SHOW_TIMES = "ns_tech_show_times";

    // filename
    private static final String PREF_NAME = "ns_config";

    /**
     * put a string data
     */
    public static void putString(String key, String value, Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getString right after sees the new value.
        SharedPreferences.Editor preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        preferences.putString(key, value);
        preferences.apply();
    }

    /**
     * get string data
     */
    public static String getString(String key, Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * put an integer data
     */
    public static void putInt(String key, int value, Context context) {
        SharedPreferences.Editor preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        preferences.putInt(key, value);
        preferences.apply();
    }

    /**
     * get int data
     */
    public static int getInt(String key, Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, DEFAULT_INT);
    }
    
    /**
     * Reads and then writes the value, so the first increment of an absent key stores 1 and each
     * later call adds one.
     */
    public static void incrementInt(String key, Context context) {
        int value = getInt(key, context);
        putInt(key, value + 1, context);
    }
}
