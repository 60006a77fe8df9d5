/*
 * Base for file rolling strategies. Subclasses name the file from the shared date, tell whether
 * the current file must give way, and react once a roll has happened.
 */
package com.didi.sdk.logging.file;

import java.io.File;
import java.util.Date;

/**
 * Decides when the log writer starts a new file and what that file is called.
 */
public abstract class RollingPolicy {
    /** The day the current file belongs to. */
    protected final Date date = new Date();

    public void updateTime(long time) {
        // Mutates the shared Date in place rather than replacing it, which is why the field can
        // stay final.
        date.setTime(time);
    }

    /** Full path of the file to write now. */
    public abstract String getFileName();

    public abstract boolean shouldRoll(File currentFile);

    public abstract void onRolled();
}
