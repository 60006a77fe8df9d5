/*
 * Names files by date plus an index and rolls on two triggers. A new calendar period resets the
 * index to 0, and the current file passing 1 MiB bumps it. The date boundary is checked on every
 * call, but the size only when the sampler lets the call through. Each roll runs a full
 * LogFileCleaner cleanup, and LogWriter reads getFileName after shouldRoll returns true.
 */
package com.didi.sdk.logging.file;

import java.io.File;

/**
 * 按照时间周期和文件大小作为命名策略的文件切分
 */

public class TimeSizeRollingPolicy extends RollingPolicy {

    public static final long DEFAULT_MAX_SIZE = 1024l * 1024l; //bytes
    public static final long MAX_TOTAL_SIZE = 9 * 1024l * 1024l;
    private long fixedTime = Sampler.UNSET;
    private long nextRollTime = 0;
    private Sampler sampler = new AdaptiveSampler();
    private long sizeLimit = DEFAULT_MAX_SIZE;
    private int index = 0;
    private final RollingCalendar calendar;
    private final LogFileCleaner cleaner;


    public TimeSizeRollingPolicy() {
        final long now = currentTime();
        // date must be set before initIndex, so that the resumed index belongs to today's base
        // name.
        date.setTime(now);
        final String baseName = LogFileUtils.fileNameFor(date);
        initIndex(baseName);
        calendar = new RollingCalendar();
        cleaner = new LogFileCleaner();
    }

    @Override
    public boolean shouldRoll(File currentFile) {
        long now = currentTime();
        // Has a new day started, or is this a new run?
        if (nextRollTime == 0) {
            // The first call always rolls without changing the index. The first line therefore
            // makes LogWriter reopen under the current index and run a cleanup pass.
            computeNextRoll();
            return true;
        } else if (now > nextRollTime) {
            // Reset and next day will start with zero
            index = 0;
            // The new period's files start at index 0, and its boundary is computed from the
            // updated date.
            updateTime(now);
            computeNextRoll();
            return true;
        }

        if (sampler.shouldSample(now)) {
            return false; // return and do not check the log rolling
        } else {
            if (currentFile.length() > sizeLimit) {
                // A size roll keeps the date: a 1,048,577-byte file at index 0 moves writing to
                // index 1 of the same day.
                index += 1;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void onRolled() {
        if (cleaner != null) {
            cleaner.cleanup(date);
        }
    }


    @Override
    public String getFileName() {
        return LogFileUtils.indexedFileName(date, index);
    }

    public long currentTime() {
        return fixedTime >= 0 ? fixedTime : System.currentTimeMillis();
    }

    private void computeNextRoll() {
        nextRollTime = calendar.nextRollTime(date);
    }

    private void initIndex(String baseName) {
        File[] files = LogFileUtils.listFilesMatching(LogFileUtils.getLogDir(), baseName);
        if (files == null || files.length == 0) {
            // rolling index starts from zero
            index = 0;
        } else {
            // If the log file for today already exists, resume using the file
            index = LogFileUtils.maxIndex(files, baseName);
        }
    }

}
