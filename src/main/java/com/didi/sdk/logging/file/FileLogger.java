/*
 * Turns logging calls into single text lines and hands them to the LogWriter singleton, which
 * queues them for encrypted file output. Each public method fixes a Level and routes to one of
 * three paths: log for a plain message, formatAndLog for a printf-style pattern, or logMap for a
 * tag with a map or with key/value arguments converted by the inherited toMap. Every path compares
 * the Level's numeric level with LoggerFactory's level before writing.
 */
package com.didi.sdk.logging.file;

import android.text.TextUtils;

import com.didi.sdk.logging.AbstractLogger;
import com.didi.sdk.logging.Level;
import com.didi.sdk.logging.core.LoggerFactory;

import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class FileLogger extends AbstractLogger {

    public FileLogger(String className) {
        super(className);
    }

    public FileLogger(Class<?> clz) {
        super(clz);
    }

    @Override
    public boolean isDebugEnabled() {
        // Each is*Enabled check compares one fixed Level against the factory level, using the same
        // >= rule that log uses.
        return Level.TRACE.level >= LoggerFactory.getInstance().getLevel().level;
    }

    @Override
    public boolean isInfoEnabled() {
        return Level.DEBUG.level >= LoggerFactory.getInstance().getLevel().level;
    }

    @Override
    public boolean isWarnEnabled() {
        return Level.INFO.level >= LoggerFactory.getInstance().getLevel().level;
    }

    @Override
    public boolean isErrorEnabled() {
        return Level.WARN.level >= LoggerFactory.getInstance().getLevel().level;
    }

    @Override
    public boolean isFatalEnabled() {
        return Level.ERROR.level >= LoggerFactory.getInstance().getLevel().level;
    }

    @Override
    public void verbose(String msg, Throwable t) {
        log(Level.TRACE, msg);
    }

    @Override
    public void debug(String msg, Throwable t) {
        log(Level.DEBUG, msg);
    }

    @Override
    public void info(String msg, Throwable t) {
        log(Level.INFO, msg);
    }

    @Override
    public void warn(String msg, Throwable t) {
        log(Level.WARN, msg);
    }

    @Override
    public void error(String msg, Throwable t) {
        log(Level.ERROR, msg);
    }

    @Override
    public void fatal(String format, Object... args) {
        formatAndLog(Level.TRACE, format, args);
    }

    @Override
    public void notice(String format, Object... args) {
        formatAndLog(Level.DEBUG, format, args);
    }

    @Override
    public void alert(String format, Object... args) {
        formatAndLog(Level.INFO, format, args);
    }

    @Override
    public void critical(String format, Object... args) {
        formatAndLog(Level.WARN, format, args);
    }

    @Override
    public void emergency(String format, Object... args) {
        formatAndLog(Level.ERROR, format, args);
    }

    @Override
    public void verbose(String tag, Map<?, ?> map) {
        logMap(Level.TRACE, tag, map);
    }

    @Override
    public void debug(String tag, Map<?, ?> map) {
        logMap(Level.DEBUG, tag, map);
    }

    @Override
    public void info(String tag, Map<?, ?> map) {
        logMap(Level.INFO, tag, map);
    }

    @Override
    public void warn(String tag, Map<?, ?> map) {
        logMap(Level.WARN, tag, map);
    }

    @Override
    public void error(String tag, Map<?, ?> map) {
        logMap(Level.ERROR, tag, map);
    }

    @Override
    public void verbose(String tag, Object... args) {
        logMap(Level.TRACE, tag, toMap(args));
    }

    @Override
    public void debug(String tag, Object... args) {
        logMap(Level.DEBUG, tag, toMap(args));
    }

    @Override
    public void info(String tag, Object... args) {
        logMap(Level.INFO, tag, toMap(args));
    }

    @Override
    public void warn(String tag, Object... args) {
        logMap(Level.WARN, tag, toMap(args));
    }

    @Override
    public void error(String tag, Object... args) {
        logMap(Level.ERROR, tag, toMap(args));
    }

    private void formatAndLog(Level level, String format, Object... args) {
        // Formatting happens only when arguments are given. A pattern such as "100%" with no
        // arguments is therefore logged as is, instead of being parsed by String.format.
        if (args != null && args.length > 0) {
            format = String.format(Locale.getDefault(), format, args);
        }

        // A null pattern, or one that formats to an empty string, stops here.
        if (!TextUtils.isEmpty(format)) {
            log(level, format);
        }
    }

    private void log(Level level, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Messages below the factory level are dropped before any date or string work is done.
        if (level.level >= LoggerFactory.getInstance().getLevel().level) {
            String date;
            // The inherited dateFormat is shared by all callers, so it is locked while the current
            // time is formatted.
            synchronized (dateFormat) {
                date = dateFormat.format(new Date());
            }
            String threadName = Thread.currentThread().getName();
            String levelName = level.name();
            String className = getName();
            // Yields e.g. "date [main] INFO MyClass - started". LogWriter appends the newline.
            String line = date + " [" + threadName + "] " + levelName + " " + className + " - " + msg;
            // write blocks while LogWriter's queue is full, so the caller waits for the writer
            // thread.
            LogWriter.getInstance().write(line);
        }
    }

    private void logMap(Level level, String tag, Map<?, ?> args) {
        if (level.level < LoggerFactory.getInstance().getLevel().level) {
            // 防止map解析后直接丢弃
            return;
        }

        // The inherited format builds the line. Unlike log, logMap does not check for an empty
        // line here; the writer thread skips empty lines.
        String line = format(level, tag, args);
        LogWriter.getInstance().write(line);
    }

}
