/*
 * Static helpers that share no mutable state. They format durations and date strings, check
 * addresses, and query Android system services (accessibility, connectivity, activity) through a
 * Context the caller passes in. The date helpers parse with the fixed DATE_FORMAT pattern. On a
 * ParseException they fall back to the input or to 0 instead of throwing.
 */
package com.didi.echo.storage;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.accessibility.AccessibilityManager;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.lib.util.StringUtil;
import com.didi.next.psnger.model.Address;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonUtil2 {

    /**
     * Every incoming date string must match this pattern for formatDate and parseDateToMillis to
     * succeed. Each call builds its own SimpleDateFormat, so no formatter is shared between
     * threads.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * 格式化时间段
     */
    public static String formatDuration(int seconds) {
        // Under a minute gives "00:SS", e.g. 7 gives "00:07". Negative values also take this
        // branch.
        if (seconds < 60) {
            return "00:" + String.format("%1$02d", seconds);
        } else {
            // Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
            int min = seconds / 60;
            seconds = seconds % 60;
            return min >= 1 ? (String.format("%1$02d", min) + ":" + String.format("%1$02d", seconds)) : seconds + "";
        }
    }

    /**
     * 是否开启了无障碍功能
     */
    public static boolean isAccessibilityTouchEnabled(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // If the system returns no manager, the feature counts as disabled and the method returns
        // false.
        if (accessibilityManager != null) {
            //屏幕阅读且无障碍服务已开启
            if (accessibilityManager.isTouchExplorationEnabled() && accessibilityManager.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * format date format
     */
    public static String formatDate(String pattern, String date) {
        SimpleDateFormat df1 = new SimpleDateFormat(DATE_FORMAT);
        try {
            // Only ParseException is caught. Input that does not match DATE_FORMAT comes back
            // unchanged, but an invalid output pattern throws from the SimpleDateFormat
            // constructor.
            Date d1 = df1.parse(date);
            SimpleDateFormat df2 = new SimpleDateFormat(pattern);
            return df2.format(d1);
        } catch (ParseException e) {
            return date;
        }
    }

    public static long parseDateToMillis(String date) {
        SimpleDateFormat df1 = new SimpleDateFormat(DATE_FORMAT);
        try {
            Date d1 = df1.parse(date);
            // The string is read in the device's default time zone. An unparseable string returns
            // 0, which is the same value as the epoch itself.
            return d1.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 转换Address为LatLng
     */
    public static LatLng toLatLng(Address address) {
        if (address == null) return null;
        return new LatLng(address.getLat(), address.getLng());
    }

    /**
     * An address with a position: non-null, neither coordinate 0.
     */
    public static boolean isValidLocation(Address address) {
        return address != null && address.getLat() != 0 && address.getLng() != 0;
    }

    /**
     * 是否包含地址名
     */
    public static boolean hasDisplayName(Address address) {
        // Blankness is judged by the imported lib StringUtil, not by this package's StringUtil.
        if (address != null && !StringUtil.isBlank(address.getDisplayname())) {
            return true;
        }
        return false;
    }



    /**
     * 判断当前网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // When there is no active network the method returns false without asking about
        // availability.
        NetworkInfo activeInfo = manager.getActiveNetworkInfo();
        if (activeInfo == null) {
            return false;
        }
        return activeInfo.isAvailable();
    }

    public static long parseLongOrZero(String s) {
        try {
            // Any exception maps to 0, including null, non-numeric text and values outside the
            // long range.
            return Long.parseLong(s);
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is fetched. The app counts as foreground when that task's top activity
        // class name contains the fixed package prefix string. A null or empty task list gives
        // false.
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            String topActivityClassName = runningTaskInfo.get(0).topActivity.getClassName();
            return topActivityClassName.contains("com.didi");
        }
        return false;
    }

}
