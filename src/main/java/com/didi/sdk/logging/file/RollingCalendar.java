/*
 * Day boundaries computed with a Calendar in the default time zone. Each method truncates or
 * shifts a time by whole days, so file rolling follows local midnight.
 */
package com.didi.sdk.logging.file;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic in the device's time zone for daily log files.
 */
public class RollingCalendar {

    /** Start of the day after the given date. */
    public long nextRollTime(Date date) {
        Calendar calendar = startOfDay(date);
        // Calendar carries over month and year ends, so the last day of a month rolls to the first
        // day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** The given date moved by a number of days (negative goes back). */
    public Date shiftDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** Whole calendar days from one time to another. */
    public long daysBetween(long from, long to) {
        long start = startOfDay(new Date(from)).getTimeInMillis();
        long end = startOfDay(new Date(to)).getTimeInMillis();
        // Both ends are truncated to midnight first, so 23:59 on one day to 00:01 on the next
        // counts as 1. Rounding rather than truncating absorbs days whose length is not exactly
        // DAY_MILLIS.
        return Math.round((end - start) / (double) LogConstants.DAY_MILLIS);
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
