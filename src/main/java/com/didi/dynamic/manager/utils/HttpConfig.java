/*
 * Holds static HTTP settings: a debug flag, a replaceable appKey string, a timeout value and retry
 * count and delay constants.
 */
package com.didi.dynamic.manager.utils;

import com.didi.hotpatch.Hack;

public class HttpConfig {

    public static final boolean DEBUG = false;
    /**
     * Unlike the other fields this one is not final, so other code can assign it at run time.
     */
    public static String appKey = "YOUR_APP_KEY";
    public static final long TIMEOUT = 30000L;
    public static final int RETRY_COUNT = 3;
    public static final int RETRY_DELAY = 5000;

    public HttpConfig(){
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

}
