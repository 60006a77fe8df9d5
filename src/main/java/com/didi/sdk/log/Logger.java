/*
 * A non-instantiable facade whose methods forward their arguments unchanged to AppLog's static
 * methods.
 */
package com.didi.sdk.log;

/**
 * Static shortcuts to AppLog.
 */
public final class Logger {
    private Logger() {
    }

    public static void warn(String tag, String msg) {
        AppLog.warn(tag, msg);
    }

    public static void verbose(String message, Object... args) {
        AppLog.verbose(message, args);
    }
}
