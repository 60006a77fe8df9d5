/*
 * Sends hotpatch log output through SafeLog under one fixed tag, formatting debug messages only
 * when arguments are given and dropping null messages or throwables.
 */
package com.didi.sdk.onehotpatch.commonstatic.log;

import com.didi.dynamic.manager.utils.SafeLog;

public class Logger {
    private static final String TAG = "didi_hotpatch";
    public static void log(String message, Object... params) {
        if (message == null) {
            return;
        }
        // Without params the message is logged verbatim, so a stray % in it cannot make
        // String.format throw.
        if (params == null || params.length == 0) {
            SafeLog.debug(TAG, message);
            return;
        }
        SafeLog.debug(TAG, String.format(message, params));
    }

    public static void warn(Throwable throwable) {
        if (throwable == null){
            return;
        }
        SafeLog.warn(TAG, throwable);
    }

}
