/*
 * Holds two static values that init fills in: the manifest's channel meta-data and the device's
 * ANDROID_ID. Until init runs, they are "0" and the empty string.
 */
package com.didi.echo.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The install's distribution channel, read once at start from the manifest meta-data "channel"
 * ("0" when the package names none), and the device's echo id.
 */
public class ChannelInfo {

    private static final String DEFAULT_CHANNEL = "0";

    private static String channel = DEFAULT_CHANNEL;
    private static String echoId = "";

    public static void init(Context context) {
        // If the package is not found, the exception is swallowed and the default channel stays.
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                // String.valueOf accepts any meta-data type, so a numeric value such as 1001 reads
                // as "1001".
                channel = String.valueOf(info.metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; falling back to the empty string keeps getEchoId non-null.
        echoId = androidId == null ? "" : androidId;
    }

    /**
     * Never null: callers compare it with equals.
     */
    public static String getChannel() {
        return channel;
    }

    public static String getEchoId() {
        return echoId;
    }
}
