/*
 * Contract behind AppLog's static methods: per-tag config lookup, tag add and remove, loggers
 * derived for a tag and stack method count, and leveled logging with variable arguments.
 */
package com.didi.sdk.log;

public interface Logger2 {

    void addTag(String tag);

    void removeTag(String tag);

    LogConfig getConfig(String tag);

    LogConfig getDefaultConfig();

    Logger2 withTagAndMethodCount(String tag, int methodCount);

    void verbose(String message, Object... args);

    void debug(String message, Object... args);

    void info(String message, Object... args);

    void warn(String message);

    void warn(String message, Object... args);

    void error(String message, Object... args);

    void fatal(String message, Object... args);

    /**
     * t may be null, because AppLog.debug passes null here.
     */
    void logThrowable(Throwable t, String message, Object... args);

    void d(String message);
}
