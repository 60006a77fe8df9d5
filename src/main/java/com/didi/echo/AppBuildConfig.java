/*
 * Fixed facts for a release build: debug flag, application id, build type, flavor and version.
 * Each field is a compile-time constant, so javac copies its value into any code that reads it and
 * drops branches guarded by DEBUG or ENABLED, which are both false.
 */
package com.didi.echo;

import com.didi.hotpatch.Hack;

public final class AppBuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.didi.echo";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 107;
    public final static String VERSION_NAME = "5.3.16";

    public final static boolean ENABLED = false;

    public AppBuildConfig() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
