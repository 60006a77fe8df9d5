/*
 * Reads the running app's package name and version code from the context for the security report;
 * getVersionCode passes on any failure of the package manager lookup.
 */
package com.didi.security.wireless;

import android.content.Context;

/**
 * The app facts that go into a security report.
 */
final class AppInfo {
    private AppInfo() {
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }

    static String getVersionCode(Context context) throws Exception {
        return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }
}
