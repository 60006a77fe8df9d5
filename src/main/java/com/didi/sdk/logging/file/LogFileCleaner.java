/*
 * Deletes old log files in two passes. cleanup walks back over days just outside the kept window
 * and deletes each day's files as listed by LogFileUtils; the number of days depends on how long
 * ago the previous cleanup ran. It then calls enforceSizeLimit, which keeps the newest files of
 * the last mKeepDays days up to a byte limit and deletes everything else in the log directory. The
 * rolling policies call these methods after a roll.
 */
package com.didi.sdk.logging.file;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

class LogFileCleaner {

    /** A date value that means nothing */
    static final long UNSET_TIME = -1;
    static final int MAX_HOURS = 14 * 24; // Two weeks
    /** Time span checked for old logs on the first cleanup */
    static final long MAX_AGE_MILLIS = 5529600000L;
    private final RollingCalendar mCal;
    private int mKeepDays = LogConstants.DAYS_TO_KEEP;
    private long mLastFileSize = LogConstants.MAX_LOG_SIZE;
    private int mOffset;
    private long mLastTime = UNSET_TIME;


    public LogFileCleaner() {
        mCal = new RollingCalendar();
        setKeepDays(LogConstants.DAYS_TO_KEEP);
    }

    /** Call once a day (or anytime), to clean up old logs effectively */
    public void cleanup(Date today) {
        final long todayDateTime = today.getTime();
        final int numDays = countDaysSince(todayDateTime);
        // Storing the time only after counting lets countDaysSince measure from the previous
        // cleanup rather than comparing today with itself.
        mLastTime = todayDateTime;  // do this *after* counting
        // Go back as many days as there is reason to expect log files
        for (int i = 0; i < numDays; ++i) {
            // mOffset is -(keepDays + 1). With the default 7 days and numDays 3, this passes -8,
            // -9 and -10 to shiftDays, leaving the kept week untouched.
            deleteFilesOn(today, mOffset - i);
        }
        enforceSizeLimit(today);
    }

    /** Find out how many days have passed between a date-time and the last time we cleaned up */
    private int countDaysSince(long todayDateTime) {
        long days = 1;
        if (mLastTime == UNSET_TIME) {
            // No cleanup yet: count the days over the whole maximum age span
            long minTime = todayDateTime + MAX_AGE_MILLIS;
            // The first run has no previous time, so it counts days across MAX_AGE_MILLIS. The
            // count is capped at MAX_HOURS, which bounds the number of directory scans.
            days = mCal.daysBetween(todayDateTime, minTime);
            if (days > MAX_HOURS) {
                days = MAX_HOURS;
            }
        } else {
            // Use the time difference, but never less than 1 day
            long lDays = mCal.daysBetween(mLastTime, todayDateTime);
            // A result below 1 keeps the default of one day.
            if (lDays >= 1)
                days = lDays;
        }
        return (int) days;
    }

    /** Delete all files related to a given date */
    private void deleteFilesOn(Date today, int daysAgo) {
        Date daysBefore = mCal.shiftDays(today, daysAgo);
        File[] files = listFilesOn(daysBefore);
        if (files == null || files.length == 0) {
            return;
        }

        for (File file : files) {
            file.delete();
        }
    }

    /** Return all files related to a given date */
    private File[] listFilesOn(Date day) {
        String prefix = LogFileUtils.fileNameFor(day);
        return LogFileUtils.listFilesMatching(LogFileUtils.getLogDir(), prefix);
    }

    /**
     * Sets the number of days of log files to keep.
     */
    public void setKeepDays(int days) {
        mKeepDays = days;
        mOffset = -(days + 1);
    }

    /**
     * Keeps the newest files of the last kept days within the size limit,
     * deletes all other files in the log directory.
     */
    public void enforceSizeLimit(Date today) {
        Set<String> filesToKeep = new HashSet<>();
        // go back a few days and record the files to keep
        int numBytes = 0;
        // Day 0 is today, and i runs back to mKeepDays - 1.
        for (int i = 0; i < mKeepDays; ++i) {
            Date day = mCal.shiftDays(today, -i);
            File[] files = listFilesOn(day);
            if (files == null || files.length <= 0)
                continue;
            sortByModifiedTime(files);
            // add each file from the given day until space runs out
            for (File file : files) {
                final long nextTotal = numBytes + file.length();
                // The limit applies across all days in newest-first order. With 20 MB allowed, a
                // 15 MB file is kept, and a following 6 MB file would reach 21 MB and ends that
                // day's list. A 3 MB file from an earlier day still fits at 18 MB.
                if (nextTotal >= mLastFileSize)
                    break;
                filesToKeep.add(file.getName());
                numBytes = (int) nextTotal;
            }
        }
        // delete all files that are not kept
        final File[] files = LogFileUtils.getLogDir().listFiles();
        // Files are matched by name only. When the directory holds no more entries than the keep
        // set, nothing is deleted.
        if (files != null && files.length > filesToKeep.size()) {
            for (File file : files) {
                if (!filesToKeep.contains(file.getName())) {
                    file.delete();
                }
            }
        }
    }

    /** sort the files by their date of last modification, newest first */
    private void sortByModifiedTime(final File[] files) {
        if (files == null) return;
        Arrays.sort(files, new Comparator() {
            @Override
            public int compare(Object a, Object b) {
                return compareFiles((File) a, (File) b);
            }

            public int compareFiles(File f0, File f1) {
                long t0 = f0.lastModified(), t1 = f1.lastModified();
                return t0 == t1 ? 0 : t1 < t0 ? -1 : 1;
            }
        });
    }


}
