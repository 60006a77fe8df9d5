/*
 * Bridges to a native library for the device id and offers Java helpers for the IMEI and the
 * current time; @Keep stops code shrinking from removing or renaming these members.
 */
package com.didi.sdk.security;

import android.content.Context;
import android.support.annotation.Keep;

import com.didi.sdk.util.SystemUtil;

@Keep
public class SecurityLib {

    static {
        try {
            // A load failure is swallowed, so the class still initialises but getDeviceId then
            // throws when called.
            System.loadLibrary("security");
        } catch (UnsatisfiedLinkError e) {

        }
    }

    @Keep
    public static native String getDeviceId(Context context);

    @Keep
    public static String getImei(Context context) {
        return SystemUtil.getIMEI();
    }

    @Keep
    public static String currentTime() {
        return System.currentTimeMillis() + "";
    }

}
