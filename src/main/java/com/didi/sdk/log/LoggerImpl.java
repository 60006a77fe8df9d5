/*
 * Loggers made by withTagAndMethodCount share the tag set and the config maps with their parent
 * and differ only in tag and method count. Adding a tag or changing a config through any one of
 * them therefore affects all of them. Every level method funnels into log, which picks the config,
 * filters, formats, appends caller frames and the throwable's trace, and then prints.
 */
package com.didi.sdk.log;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Console logger behind AppLog: writes to android.util.Log under a tag, when that tag's config
 * level is FULL and, once tags were added, the tag is one of them; the method count adds that
 * many caller frames to each message.
 */
class LoggerImpl implements Logger2 {
    /**
     * The allowed tags; while the set is empty, every tag passes.
     */
    private final Set<String> tags;
    private final Map<String, LogConfig> configs;
    private final LogConfig defaultConfig;
    private final String tag;
    /**
     * A negative count defers to the config's method count, read again at each call.
     */
    private final int methodCount;

    /**
     * This is the root logger. Its collections are synchronized because derived loggers on any
     * thread share them.
     */
    LoggerImpl() {
        this(Collections.synchronizedSet(new HashSet<String>()),
                Collections.synchronizedMap(new HashMap<String, LogConfig>()), new LogConfig(),
                AppLog.DEFAULT_TAG, -1);
    }

    private LoggerImpl(Set<String> tags, Map<String, LogConfig> configs, LogConfig defaultConfig,
            String tag, int methodCount) {
        this.tags = tags;
        this.configs = configs;
        this.defaultConfig = defaultConfig;
        this.tag = tag;
        this.methodCount = methodCount;
    }

    @Override
    public void addTag(String tag) {
        tags.add(tag);
    }

    @Override
    public void removeTag(String tag) {
        tags.remove(tag);
    }

    @Override
    public LogConfig getConfig(String tag) {
        // Locked so that two threads asking for the same new tag get one config object, rather
        // than each putting in its own.
        synchronized (configs) {
            LogConfig config = configs.get(tag);
            if (config == null) {
                config = new LogConfig();
                configs.put(tag, config);
            }
            return config;
        }
    }

    @Override
    public LogConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public Logger2 withTagAndMethodCount(String tag, int methodCount) {
        // A null tag keeps this logger's tag. The given count is used as it is, so the parent's
        // count is not inherited.
        return new LoggerImpl(tags, configs, defaultConfig, tag != null ? tag : this.tag, methodCount);
    }

    @Override
    public void verbose(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    @Override
    public void debug(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    @Override
    public void d(String message) {
        // No args reach log, so the message is printed as it is and a % in it is never read as a
        // format.
        log(Log.DEBUG, null, message);
    }

    @Override
    public void info(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    @Override
    public void warn(String message) {
        // Same as d: the message is not formatted.
        log(Log.WARN, null, message);
    }

    @Override
    public void warn(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    @Override
    public void error(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    @Override
    public void fatal(String message, Object... args) {
        log(Log.ASSERT, null, message, args);
    }

    @Override
    public void logThrowable(Throwable t, String message, Object... args) {
        // Without a throwable this logs at DEBUG; with one it logs at ERROR and appends the
        // throwable's trace.
        log(t == null ? Log.DEBUG : Log.ERROR, t, message, args);
    }

    private void log(int priority, Throwable t, String message, Object... args) {
        // containsKey is checked first, so logging under an unconfigured tag uses the default
        // config without creating an entry for that tag.
        LogConfig config = configs.containsKey(tag) ? getConfig(tag) : defaultConfig;
        // Example: after the tag net is added, a logger tagged db prints nothing even at FULL.
        // With no tags added, every tag prints.
        if (config.getLogLevel() != LogLevel.FULL || !tags.isEmpty() && !tags.contains(tag)) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (config.isShowThreadInfo()) {
            sb.append('[').append(Thread.currentThread().getName()).append("] ");
        }
        // The message is formatted only when arguments are present; a null message is appended as
        // the text null.
        sb.append(message != null && args != null && args.length > 0 ? String.format(message, args) : message);
        // Example: a methodCount of 3 prints up to three caller lines whatever the config says,
        // while -1 uses config.getMethodCount().
        int count = methodCount >= 0 ? methodCount : config.getMethodCount();
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // frame 0 is this method, 1 the level method; callers start past the config's offset
        for (int i = 2 + config.getStackOffset(), n = 0; i < stack.length && n < count; i++, n++) {
            sb.append("\n\tat ").append(stack[i]);
        }
        if (t != null) {
            // Log.getStackTraceString gives the throwable's full trace, including its causes.
            sb.append('\n').append(Log.getStackTraceString(t));
        }
        // println takes the priority directly, so VERBOSE through ASSERT map to the matching
        // Logcat levels.
        Log.println(priority, tag, sb.toString());
    }
}
