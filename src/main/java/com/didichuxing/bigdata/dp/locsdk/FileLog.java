/*
 * Static wrappers over android.util.Log, all under one tag: plain lines go at debug, flagged lines
 * at info, logDebug at verbose, and exceptions at warning with their stack trace.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.util.Log;

/**
 * The location SDK's log: lines go to the system log under the tag "didilocsdk"; the flag marks
 * lines that are also meant for the user-visible log and writes them at info level.
 */
public class FileLog {
    private static final String TAG = "didilocsdk";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg, boolean important) {
        if (important) {
            Log.i(TAG, msg);
        } else {
            Log.d(TAG, msg);
        }
    }

    public static void log(Throwable e) {
        logException(e);
    }

    public static void logMessage(String msg, boolean important) {
        log(msg, important);
    }

    public static void logDebug(String msg) {
        Log.v(TAG, msg);
    }

    public static void logException(Throwable e) {
        Log.w(TAG, e);
    }
}
