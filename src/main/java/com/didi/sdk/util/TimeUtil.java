/*
 * Formats millisecond time stamps as text in the device's default time zone, with US digits and a
 * 24-hour clock.
 */
package com.didi.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps (milliseconds) as text.
 */
public class TimeUtil {

    private TimeUtil() {
    }

    /**
     * The clock time, e.g. "09:05", for notifications.
     */
    public static String formatTime(long timeMillis) {
        // A new formatter is made on each call, since SimpleDateFormat keeps state and is not safe
        // to share between threads.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(timeMillis));
    }

    /**
     * Date and time, e.g. "2017-03-01 09:05:00", for request parameters.
     */
    public static String format(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeMillis));
    }
}
