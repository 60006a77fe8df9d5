/*
 * Maps a share platform to the package of the app it shares through, plus a localized tip that
 * names the platform, and asks the package manager whether a package is present.
 * getPlatformAppInfo supplies the package that isAppInstalled then looks up. Platforms with no
 * listed package get null, which means no app check applies to them.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.sharesdk.onekeyshare.R;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * Tells whether the app a platform shares through is on the device.
 */
public class AppInstallChecker {

    /**
     * The app a platform shares through, and the tip shown when it is missing.
     */
    public static class PlatformAppInfo {
        public String packageName;
        public String notInstalledTip;

        PlatformAppInfo(String packageName, String notInstalledTip) {
            this.packageName = packageName;
            this.notInstalledTip = notInstalledTip;
        }
    }

    /**
     * Only five platforms have a package. Every other value returns null before any string is
     * loaded. The tip is the share_app_not_installed format string with the platform's display
     * name filled in.
     */
    public static PlatformAppInfo getPlatformAppInfo(Context context, SharePlatform platform) {
        String packageName;
        switch (platform) {
            case TWITTER_PLATFORM:
                packageName = "com.twitter.android";
                break;
            case FACEBOOK_PLATFORM:
                packageName = "com.facebook.katana";
                break;
            case LINE_PLATFORM:
                packageName = "jp.naver.line.android";
                break;
            case MESSENGER_PLATFORM:
                packageName = "com.facebook.orca";
                break;
            case WHATSAPP_PLATFORM:
                packageName = "com.whatsapp";
                break;
            default:
                return null;
        }
        String name = context.getString(platform.getNameResId());
        return new PlatformAppInfo(packageName, context.getString(R.string.share_app_not_installed, name));
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * read as not installed. Flags 0 asks for no extra package data.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
