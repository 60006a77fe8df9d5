/*
 * Gathers device, package and network facts for request parameters, most of them read through the
 * context that init stores in a static field. Getters without a Context argument read that field,
 * so before init they return "" or 0; the overloads that take a Context work without init. A
 * failure inside a read becomes an empty value. The CPU serial is read from the file system once
 * and then cached.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Device and package facts for request parameters. init(Context) is called once at start; every
 * getter gives "" (or 0) rather than null when the fact can't be read.
 */
public class SystemUtil {

    private static Context appContext;

    private static String cpuSerialno;

    private SystemUtil() {
    }

    public static void init(Context context) {
        // The application context is preferred so the static field does not hold on to an
        // activity; when it is null, the given context is kept as it is.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = appContext == null ? null : packageInfo(appContext);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        return appContext == null ? "" : getVersionName(appContext);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersion() {
        return getVersionName();
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getIMEI() {
        return appContext == null ? "" : getIMEI(appContext);
    }

    /**
     * The device id where the platform still hands it out; "" where it is withheld.
     */
    public static String getIMEI(Context context) {
        // Reading the device id can throw, for example without the phone-state permission; that
        // and a missing service both give "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidID() {
        if (appContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The "Serial" line of /proc/cpuinfo, read once.
     */
    public static String getCPUSerialno() {
        // Once read, even an empty result is cached, so later calls skip the file.
        if (cpuSerialno != null) {
            return cpuSerialno;
        }
        String serial = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    int colon = line.indexOf(':');
                    // A line such as "Serial : abc" yields "abc"; a Serial line with no colon
                    // yields "".
                    serial = colon < 0 ? "" : line.substring(colon + 1).trim();
                    break;
                }
            }
        } catch (Exception ignore) {
        }
        cpuSerialno = serial;
        return serial;
    }

    public static String getMacSerialno() {
        try {
            // Before init, appContext is null; the exception this causes is caught below, giving
            // "".
            WifiManager wm = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI" on Wi-Fi, the mobile subtype (e.g. "LTE") on a cellular network, "" offline.
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            if (ni == null || !ni.isConnected()) {
                return "";
            }
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            String subtype = ni.getSubtypeName();
            // When a network reports no subtype name, the type name (such as "MOBILE") is used
            // instead.
            return subtype == null ? ni.getTypeName() : subtype;
        } catch (Exception e) {
            return "";
        }
    }

    private static DisplayMetrics metrics() {
        // Before init there are no metrics, so both screen sizes are 0.
        return appContext == null ? null : appContext.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        DisplayMetrics dm = metrics();
        return dm == null ? 0 : dm.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics dm = metrics();
        return dm == null ? 0 : dm.heightPixels;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // A successful lookup is enough for true; only an unknown package counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
