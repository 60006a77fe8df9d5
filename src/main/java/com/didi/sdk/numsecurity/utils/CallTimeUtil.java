/*
 * Reads the stored business ID for two membership checks, turns a count of seconds into a
 * zero-padded MM:SS label, and converts between pixels and dp using the display density of the
 * given Context.
 */
package com.didi.sdk.numsecurity.utils;

import android.content.Context;

public class CallTimeUtil {

    private static final int UNIT_SECOND = 1;
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * 60;

    /**
     * True only when the business ID saved through SpUtil equals one of three fixed strings; a
     * missing key gives null, which matches none of them.
     */
    public static boolean isTargetBusiness(Context context) {
        String businessId = SpUtil.getString(SpUtil.KEY_BUSINESS_ID, context);
        return "280".equals(businessId)
                || "281".equals(businessId)
                || "328".equals(businessId);
    }

    /**
     * Same stored-ID lookup as isTargetBusiness, matched against a single value.
     */
    public static boolean isSpecialBusiness(Context context) {
        String businessId = SpUtil.getString(SpUtil.KEY_BUSINESS_ID, context);
        if ("259".equals(businessId)) {
            return true;
        }
        return false;
    }

    /**
     * 根据给定的秒数，格式化出类似00:00的形式
     */
    public static String formatDuration(int seconds) {
        //针对不大于0的数值一律用表示00:00
        if (seconds <= 0) {
            return "00:00";
        }

        StringBuilder stringBuilder = new StringBuilder();

        //低于60秒为单位,直接输出 00:SS
        if (seconds >= UNIT_SECOND && seconds < SECONDS_PER_MINUTE) {
            String second = padTwoDigits(seconds);
            return "00:" + second;
        }

        //大于60秒时以分钟为单位,按照MM:SS形式输出
        if (seconds >= SECONDS_PER_MINUTE) {
            // For 125 seconds, minute is 2 and second is 5, giving 02:05; 600 gives minute 10 and
            // takes the else branch, giving 10:00. Minutes are not capped at 59, so 3600 gives
            // 60:00.
            int minute = seconds / SECONDS_PER_MINUTE;
            int second = seconds % SECONDS_PER_MINUTE;
            String secondString = padTwoDigits(second);
            if (minute < 10) {
                return stringBuilder.append("0")
                        .append(minute)
                        .append(":")
                        .append(secondString).toString();
            } else {
                return stringBuilder.append(minute)
                        .append(":")
                        .append(secondString).toString();
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Adds a leading zero below 10, so 7 becomes 07 and 42 stays 42.
     */
    public static String padTwoDigits(int second) {
        if (second < 10) {
            return "0" + second;
        }
        return second + "";
    }

    public static int pxToDp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest integer: 45 px at
        // density 2.0 gives 22.5 + 0.5, stored as 23.
        return (int) (pxValue / scale + 0.5f);
    }
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding: 10 dp at density 1.5 gives 15.5, which the cast truncates to 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
