package com.telvevan.common.tracesdk;

import com.didi.hotpatch.Hack;

public final class BuildConfig {
    public BuildConfig() {
    // Dead branch that only references Hack
    if (Boolean.FALSE.booleanValue()){
        try {
            System.out.println(Hack.class);
        } catch (Throwable t) {
        }
     }
    }
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.telvevan.common.tracesdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = -1;
    public static final String VERSION_NAME = "2.3.6.30";
    public static final String BUILD_VERSION = "201707211713";
}
