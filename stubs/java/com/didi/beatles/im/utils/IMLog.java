// Stand-in for the IM SDK's log.
package com.didi.beatles.im.utils;

import android.util.Log;

public final class IMLog {
    private IMLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
