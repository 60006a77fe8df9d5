/*
 * Shared time and size limits for log retention. The millisecond values fit in int: WEEK_MILLIS is
 * 604,800,000, while a 30-day product would overflow.
 */
package com.didi.sdk.logging.file;

public interface LogConstants {

    int SECOND_MILLIS = 1000;
    int MINUTE_MILLIS = 60 * SECOND_MILLIS;
    int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    int DAY_MILLIS = 24 * HOUR_MILLIS;
    int WEEK_MILLIS = 7 * DAY_MILLIS;

    /** Number of days to keep log files around */
    int DAYS_TO_KEEP = 7;

    /** Maximum size for log files. 20MB */
    int MAX_LOG_SIZE = 20 * 1024 * 1024;

}
