/*
 * Static helpers for device and app facts, a persisted request timestamp, and process lookup.
 * Process identity comes from scanning the ActivityManager's running-process list for a pid.
 * isMainProcess caches its first answer in a static field, and isPidAlive treats any match as
 * alive. Failures in package or telephony lookups are logged through Logger and turned into an
 * empty string rather than thrown.
 */
package com.didi.sdk.onehotpatch.commonstatic.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.didi.sdk.onehotpatch.commonstatic.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

public class UtilsHub {


    public static String getDeviceMode() {
        return Build.MODEL;
    }

    public static int getOsVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.warn(e);
        }
        // Reached only when the package lookup throws, so callers get "" instead of null.
        return "";
    }

    public static String getVersionNameAndCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Joins name and code with an underscore, e.g. name 2.1.0 and code 210 give
            // "2.1.0_210".
            return pi.versionName + "_" + pi.versionCode;
        } catch (Exception e) {
            Logger.warn(e);
        }
        return "";
    }

    /**
     * Milliseconds: 1000 * 60 * 60 = 3,600,000, so ONE_DAY is 86,400,000.
     */
    public static final long ONE_HOUR = 1000 * 60 * 60;
    public static final long ONE_DAY = ONE_HOUR * 24;

    public static void setRequestTime(Context context, long time) {
        SharedPreferences sp = context.getSharedPreferences("hotpatch", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putLong("r_time", time);
        // commit writes synchronously, so the value is stored before this method returns.
        edit.commit();
    }

    public static long getRequestTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hotpatch", Context.MODE_PRIVATE);
        // Yields 0 when setRequestTime has never stored a value.
        long time = sp.getLong("r_time", 0L);
        return time;
    }

    /**
     * Null until the first isMainProcess call, so a Boolean is used to mean not yet computed.
     */
    private static Boolean isMainProcess = null;

    public static boolean isMainProcess(Context context) {
        if (isMainProcess == null) {
            // The main process is named after the package; if the pid lookup returns null, equals
            // gives false and that false is cached as well.
            isMainProcess = context.getPackageName().equals(getProcessNameByPid(context, android.os.Process.myPid()));
            return isMainProcess;
        }
        return isMainProcess;
    }

    public static String getProcessNameByPid(Context context, int pid) {
        String processName = "";
        try {
            ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
            List processList = am.getRunningAppProcesses();
            // A null list is reported the same way as a pid that was not found.
            if (processList == null) {
                return null;
            }
            Iterator iterator = processList.iterator();
            ActivityManager.RunningAppProcessInfo info = null;
            while (iterator.hasNext()) {
                info = (ActivityManager.RunningAppProcessInfo) (iterator.next());
                if (info == null) {
                    continue;
                }
                // Entries for other pids are skipped, and the first entry matching pid supplies
                // the name.
                if (pid != info.pid) {
                    continue;
                }
                processName = info.processName;
                return processName;
            }
        }catch (Exception e){
            Logger.warn(e);
        }
        // Null covers both a pid with no matching entry and any exception thrown during the
        // lookup.
        return null;
    }


    public static String dumpException(Throwable e) {
        if (e == null) {
            return "Throwable is null";
        }
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            // Renders the stack trace into the in-memory writer, and the flush pushes buffered
            // text into stringWriter before it is read.
            e.printStackTrace(printWriter);
            printWriter.flush();
            return stringWriter.toString();
        } catch (Throwable tx) {
            // Any failure while printing becomes a fixed message, so the method does not return
            // null.
            return "dump throwable error";
        }
    }

    /** True while a running process of this app has the pid. */
    public static boolean isPidAlive(Context context, int pid) {
        // An exception inside the lookup also yields null here, so it reads as not alive.
        return getProcessNameByPid(context, pid) != null;
    }

    /** The device id, or "" where the platform refuses it. */
    public static String getImei(Context context) {
        try {
            // getDeviceId can return null or throw, e.g. a SecurityException without the
            // phone-state permission, and both cases end as "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei != null ? imei : "";
        } catch (Exception e) {
            Logger.warn(e);
            return "";
        }
    }
}
