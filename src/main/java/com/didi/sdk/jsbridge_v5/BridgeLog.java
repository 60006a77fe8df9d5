/*
 * Static logging methods shaped like android.util.Log, used for the bridge's debug and error
 * calls; each body returns 0, an empty string or false, so nothing is written and no level counts
 * as loggable.
 */
package com.didi.sdk.jsbridge_v5;

import com.didi.hotpatch.Hack;

/**
 * Logging facade; all calls are no-ops.
 */
class BridgeLog {

    /**
     * Tag that every JsBridge log call passes.
     */
    static final String TAG = "JsBridge";

    BridgeLog() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Callers still build their message strings before calling, since the bodies ignore every
     * argument.
     */
    public static int println(int priority, String tag, String msg) {
        return 0;
    }

    public static int v(String tag, String msg) {
        return 0;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int v(String tag, Throwable tr) {
        return 0;
    }

    /**
     * Always the empty string, so no stack trace text is produced.
     */
    public static String getStackTraceString(Throwable tr) {
        return "";
    }

    /**
     * Always false, whatever the tag or level.
     */
    public static boolean isLoggable(String tag, int level) {
        return false;
    }

    public static int debug(String tag, String msg) {
        return 0;
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int debug(String tag, Throwable tr) {
        return 0;
    }

    public static int info(String tag, String msg) {
        return 0;
    }

    public static int info(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int warn(String tag, String msg) {
        return 0;
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int error(String tag, String msg) {
        return 0;
    }

    public static int error(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int wtf(String tag, String msg) {
        return 0;
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return 0;
    }


}
