/*
 * Ordered levels whose numeric level lets two levels be compared with a plain integer test.
 */
package com.didi.sdk.logging;

/**
 * Log levels, lowest first; a logger writes a message whose level is at least the factory's.
 */
public enum Level {
    TRACE(0), DEBUG(1), INFO(2), WARN(3), ERROR(4);

    public final int level;

    Level(int level) {
        this.level = level;
    }
}
