/*
 * Holds fixed switches and upload endpoint strings for the trace SDK as static constants.
 */
package com.telvevan.common.tracesdk;

import com.didi.hotpatch.Hack;

public class Config {
    public Config() {
    // Dead branch that only references Hack
    if (Boolean.FALSE.booleanValue()){
        try {
            System.out.println(Hack.class);
        } catch (Throwable t) {
        }
     }
    }
    /**
     * Follows BuildConfig.DEBUG, which is false in this build.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;

    public static final boolean TEST = false;

    public static final String URL = "https://locstorage.tracesdk.example/map/loc/wificell/collection";

    public static final String URL2 = "";

    public static final String URL3 = "http://pre.tracesdk.example/api/v2/c_uploadtracedata";

}
