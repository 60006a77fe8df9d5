/*
 * Thin wrappers over android.util.Log: log writes at debug level under the caller's tag, while
 * error and logError both write errors under NumSecurityImpl.TAG.
 */
package com.didi.sdk.numsecurity.utils;

import android.util.Log;

import com.didi.sdk.numsecurity.api.NumSecurityImpl;

public class LogUtil2 {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String msg) {
        Log.e(NumSecurityImpl.TAG, msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
