/*
 * Rolls to a new numbered file for the same date once the current file exceeds maxSize. The size
 * is checked only when the sampler returns false. After each roll, onRolled trims the directory to
 * the size limit.
 */
package com.didi.sdk.logging.file;

import java.io.File;

public class SizeRollingPolicy extends RollingPolicy {

    public static final long DEFAULT_MAX_SIZE = 1024 * 1024; //Bytes
    long maxSize = DEFAULT_MAX_SIZE;
    int index = 0;
    Sampler sampler = new AdaptiveSampler();
    private final LogFileCleaner cleaner;

    public SizeRollingPolicy() {
        final String baseName = LogFileUtils.fileNameFor(date);
        // Numbering resumes from the highest index already on disk for today's base name.
        initIndex(baseName);
        cleaner = new LogFileCleaner();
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


    @Override
    public boolean shouldRoll(File currentFile) {
        long currentTime = System.currentTimeMillis();
        if (sampler.shouldSample(currentTime)) {
            return false; // return and do not check the log rolling
        } else {
            if (currentFile.length() > maxSize) {
                // The index moves here, so getFileName returns the new name when LogWriter asks
                // after onRolled. For example, a 1,048,577-byte file at index 2 moves writing to
                // index 3.
                index++;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public String getFileName() {
        return LogFileUtils.indexedFileName(date, index);
    }

    @Override
    public void onRolled() {
        if (cleaner != null) {
            cleaner.enforceSizeLimit(date);
        }
    }

}
