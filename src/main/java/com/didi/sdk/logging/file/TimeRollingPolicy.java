/*
 * Rolls once per calendar period computed by RollingCalendar, always names the file with index 0,
 * and runs a full cleanup after each roll. setOverrideTime pins currentTime; a negative value
 * brings back the system clock.
 */
package com.didi.sdk.logging.file;

import java.io.File;

class TimeRollingPolicy extends RollingPolicy {

    private long nextRollTime;
    private long overrideTime = -1;
    private final RollingCalendar calendar;
    private final LogFileCleaner cleaner;

    public TimeRollingPolicy() {
        calendar = new RollingCalendar();
        cleaner = new LogFileCleaner();
    }

    @Override
    public boolean shouldRoll(File currentFile) {
        long now = currentTime();
        // nextRollTime starts at 0, so the first check always rolls and sets the first boundary.
        if (now >= nextRollTime) {
            updateTime(now);
            computeNextRoll();
            return true;
        }
        return false;
    }

    private void computeNextRoll() {
        nextRollTime = calendar.nextRollTime(date);
    }

    @Override
    public void onRolled() {
        if (cleaner != null) {
            cleaner.cleanup(date);
        }
    }

    @Override
    public String getFileName() {
        return LogFileUtils.indexedFileName(date, 0);
    }

    public long currentTime() {
        return overrideTime >= 0 ? overrideTime : System.currentTimeMillis();
    }

    public void setOverrideTime(long overrideTime) {
        this.overrideTime = overrideTime;
    }

}
