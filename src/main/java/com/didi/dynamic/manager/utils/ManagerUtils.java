/*
 * Static helper that builds the source id from the installed package's version name and code,
 * joined by an underscore; any failure of the lookup gives an empty string instead of throwing.
 */
package com.didi.dynamic.manager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Helpers of the module manager.
 */
public final class ManagerUtils {
    private ManagerUtils() {
    }

    /** Which app build a module is for: the app's version name and code, such as 5.3.16_107. */
    public static String getSourceId(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName + "_" + info.versionCode;
        } catch (Exception e) {
            return "";
        }
    }
}
