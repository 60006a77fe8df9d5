/*
 * Schedules retries for a failed stream, with the wait multiplied by four after each retry.
 * RollingFileStream polls isAvailable on every discarded write and reopens the file once it
 * returns false.
 */
package com.didi.sdk.logging.file;

// Growing retry interval for a stream that failed to write
class BackoffTimer {
    /**
     * time, in milliseconds.
     */
    public static final long INITIAL_INTERVAL = 20;
    static long MAX_INTERVAL = 0x50000;
    private static long NO_TIME = -1;

    private long mOverrideTime = NO_TIME;

    private long interval = INITIAL_INTERVAL;
    long mNextTime;

    BackoffTimer() {
        // The first deadline is 20 ms after construction and always uses the system clock, even if
        // an override time is set later.
        mNextTime = System.currentTimeMillis() + nextInterval();
    }

    /**
     * Returns false once the current interval has elapsed (and schedules the next one),
     * true while still waiting
     */
    public boolean isAvailable() {
        long currentTime = now();
        if (currentTime > mNextTime) {
            mNextTime = currentTime + nextInterval();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fixes the time used instead of the system clock
     */
    void setOverrideTime(long overrideTime) {
        mOverrideTime = overrideTime;
    }

    private long now() {
        if (mOverrideTime != NO_TIME)
            return mOverrideTime;
        else
            return System.currentTimeMillis();
    }

    private long nextInterval() {
        long toBeReturned = interval;
        if (interval < MAX_INTERVAL) {
            // Intervals run 20, 80, 320 ms and so on. Growth stops once the interval is at or
            // above MAX_INTERVAL, so the last step may go past it.
            interval *= 4;
        }

        return toBeReturned;
    }
}
