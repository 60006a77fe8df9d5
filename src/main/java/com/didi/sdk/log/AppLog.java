/*
 * Static facade that sends its logging and config calls to one shared LoggerImpl through the
 * Logger2 interface. getLogger, withMethodCount and withTagAndMethodCount return loggers derived
 * from that shared instance and bound to a tag and a stack method count. init, release, destroy
 * and setTag have empty bodies, so calling them has no effect and nothing must be called before
 * logging.
 */
package com.didi.sdk.log;

import android.content.Context;

public final class AppLog {
    public static final boolean ENABLED = false;
    public static final String DEFAULT_TAG = "theone";

    /**
     * Created when the class loads and shared by every static method here, so tags added through
     * addTag apply to all callers.
     */
    private static final Logger2 logger = new LoggerImpl();

    private AppLog() {
    }

    public static LogConfig getConfig() {
        return logger.getConfig(DEFAULT_TAG);
    }

    public static LogConfig getConfig(String tag) {
        return logger.getConfig(tag);
    }

    public static Logger2 getLogger(String tag) {
        // Takes the method count from the default config, so only the tag differs from the shared
        // logger's settings.
        return logger.withTagAndMethodCount(tag, logger.getDefaultConfig().getMethodCount());
    }

    public static Logger2 withMethodCount(int methodCount) {
        return logger.withTagAndMethodCount(null, methodCount);
    }

    public static Logger2 withTagAndMethodCount(String tag, int methodCount) {
        return logger.withTagAndMethodCount(tag, methodCount);
    }

    public static void verbose(String message, Object... args) {
        logger.verbose(message, args);
    }

    public static void debug(String message, Object... args) {
        // Goes through logThrowable with a null throwable, not through the logger's debug method.
        logger.logThrowable(null, message, args);
    }

    public static void logThrowable(Throwable throwable, String message, Object... args) {
        logger.logThrowable(throwable, message, args);
    }

    public static void init(Context context) {
    }

    public static void release(Context context) {
    }

    public static void destroy(Context context) {
    }

    public static void setTag(String tag) {
    }

    public static void addTag(String tag) {
        logger.addTag(tag);
    }

    public static void removeTag(String tag) {
        logger.removeTag(tag);
    }

    public static void warn(String tag, String msg) {
        // Builds a new tagged logger on each call and logs the single message through it.
        getLogger(tag).warn(msg);
    }

    public static void warn(String message, Object... args) {
        logger.warn(message, args);
    }

    public static void error(String message, Object... args) {
        logger.error(message, args);
    }

    public static void info(String message, Object... args) {
        logger.info(message, args);
    }

    public static void fatal(String message, Object... args) {
        logger.fatal(message, args);
    }

    public static LogConfig getDefaultConfig() {
        return logger.getDefaultConfig();
    }

}
