/*
 * Provides a log method that writes nothing and returns 0 whatever BuildConfig.DEBUG is, so
 * messages passed in are discarded.
 */
package com.didi.security.wireless.adapter;

import com.didi.hotpatch.Hack;

public class LogUtil2 {

    public LogUtil2() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static int log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            return 0;
        } else {
            return 0;
        }
    }
}
