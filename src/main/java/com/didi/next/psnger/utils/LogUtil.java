/*
 * The one-argument forms pass TAG to the two-argument forms, so each level checks the flag in one
 * place. Every message goes through String.valueOf, so a null msg prints as "null" instead of
 * failing.
 */
package com.didi.next.psnger.utils;

import android.util.Log;

/**
 * The app's log calls. d/i/e print only while output is on (the application turns it off at
 * start); fi/fd are the trail that is always kept.
 */
public class LogUtil {

    private static final String TAG = "Next";

    /**
     * Shared by every caller in the process and true until setOutput(false) is called.
     */
    private static boolean output = true;

    private LogUtil() {
    }

    public static void setOutput(boolean on) {
        output = on;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (output) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (output) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (output) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void fi(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void fd(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
