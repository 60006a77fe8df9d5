package com.didi.dynamic.manager.utils;

import com.didi.hotpatch.Hack;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Logging工具
 */
public final class SafeLog {

    /**
     * Priority constant for the println method; use Log.v.
     */
    public static final int VERBOSE = 2;
    /**
     * Priority constant for the println method; use Log.d.
     */
    public static final int DEBUG = 3;
    /**
     * Priority constant for the println method; use Log.i.
     */
    public static final int INFO = 4;
    /**
     * Priority constant for the println method; use Log.w.
     */
    public static final int WARN = 5;
    /**
     * Priority constant for the println method; use Log.e.
     */
    public static final int ERROR = 6;
    /**
     * Priority constant for the println method.
     */
    public static final int ASSERT = 7;

    /**
     * Methods are cached by name alone, not by parameter types, so each name passed to findMethod
     * must stand for one signature only. If two threads look up the same name for the first time,
     * both resolve it, and the later put overwrites with an equal Method.
     */
    private static final ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<>();

    private SafeLog() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Send a {@link #VERBOSE} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int verbose(String tag, String msg) {
        // This goes through println, so it gets the same reflective attempt and fallback.
        return println(VERBOSE, tag, msg);
    }

    /**
     * Send a {@link #VERBOSE} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int verbose(String tag, String msg, Throwable tr) {
        try {
            // The returned Integer is unboxed by the cast. If the lookup, the call or the cast
            // fails, the Throwable is dropped and the direct android.util.Log call below logs the
            // message instead.
            final Method v = findMethod("v", String.class, String.class, Throwable.class);
            return (int) v.invoke(null, tag, msg, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.v(tag, msg, tr);
    }

    /**
     * Send a {@link #DEBUG} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int debug(String tag, String msg) {
        return println(DEBUG, tag, msg);
    }

    /**
     * Send a {@link #DEBUG} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int debug(String tag, String msg, Throwable tr) {
        try {
            final Method d = findMethod("d", String.class, String.class, Throwable.class);
            return (int) d.invoke(null, tag, msg, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.d(tag, msg, tr);
    }

    /**
     * Send an {@link #INFO} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int info(String tag, String msg) {
        return println(INFO, tag, msg);
    }

    /**
     * Send a {@link #INFO} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int info(String tag, String msg, Throwable tr) {
        try {
            final Method i = findMethod("i", String.class, String.class, Throwable.class);
            return (int) i.invoke(null, tag, msg, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.i(tag, msg, tr);
    }

    /**
     * Send a {@link #WARN} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int warn(String tag, String msg) {
        return println(WARN, tag, msg);
    }

    /**
     * Low-level logging call.
     * @param priority The priority/type of this log message
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int println(int priority, String tag, String msg) {
        try {
            // All two-argument verbose, debug, info, warn and error calls reach this path. When
            // the reflective call succeeds, the direct call below is skipped, so the message is
            // logged once.
            final Method println = findMethod("println", int.class, String.class, String.class);
            return (int) println.invoke(null, priority, tag, msg);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.println(priority, tag, msg);
    }

    /**
     * Checks to see whether or not a log for the specified tag is loggable at the specified level.
     */
    public static boolean isLoggable(String tag, int level) {
        // This calls android.util.Log directly with no reflective attempt; getStackTraceString
        // does the same.
        return android.util.Log.isLoggable(tag, level);
    }

    /**
     * Send a {@link #WARN} log message with the exception.
     * @param tr An exception to log
     */
    public static int warn(String tag, Throwable tr) {
        try {
            // When a name is not declared on Log, the lookup throws on every call because only
            // found methods are cached. Each such call pays for the failed lookup before falling
            // back.
            final Method w = findMethod("w2", String.class, Throwable.class);
            return (int) w.invoke(null, tag, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.w(tag, tr);
    }

    /**
     * Send a {@link #WARN} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int warn(String tag, String msg, Throwable tr) {
        try {
            final Method w = findMethod("w", String.class, String.class, Throwable.class);
            return (int) w.invoke(null, tag, msg, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.w(tag, msg, tr);
    }

    /**
     * Send an {@link #ERROR} log message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int error(String tag, String msg) {
        return println(ERROR, tag, msg);
    }

    /**
     * Send a {@link #ERROR} log message and log the exception.
     * @param tag Used to identify the source of a log message.  It usually identifies
     *        the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr An exception to log
     */
    public static int error(String tag, String msg, Throwable tr) {
        try {
            final Method e = findMethod("e", String.class, String.class, Throwable.class);
            return (int) e.invoke(null, tag, msg, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.e(tag, msg, tr);
    }

    /**
     * What a Terrible Failure: Report a condition that should never happen.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     */
    public static int wtf(String tag, String msg) {
        try {
            final Method wtf = findMethod("wtf", String.class, String.class);
            return (int) wtf.invoke(null, tag, msg);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.wtf(tag, msg);
    }

    /**
     * What a Terrible Failure: Report an exception that should never happen.
     * Similar to {@link android.util.Log#wtf(String, String)}, with an exception to log.
     * @param tag Used to identify the source of a log message.
     * @param tr An exception to log.
     */
    public static int wtf(String tag, Throwable tr) {
        try {
            final Method wtf2 = findMethod("wtf2", String.class, Throwable.class);
            return (int) wtf2.invoke(null, tag, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.wtf(tag, tr);
    }

    /**
     * What a Terrible Failure: Report an exception that should never happen.
     * Similar to {@link android.util.Log#wtf(String, Throwable)}, with a message as well.
     * @param tag Used to identify the source of a log message.
     * @param msg The message you would like logged.
     * @param tr An exception to log.  May be null.
     */
    public static int wtf(String tag, String msg, Throwable tr) {
        try {
            final Method wtf3 = findMethod("wtf3", String.class, String.class, Throwable.class);
            return (int) wtf3.invoke(null, tag, msg, tr);
        } catch (Throwable ignore) {
            // do nothing;
        }
        return android.util.Log.wtf(tag, msg, tr);
    }

    /**
     * Returns the stack trace of the given throwable as a string.
     * @param tr An exception to format.
     */
    public static String getStackTraceString(Throwable tr) {
        return android.util.Log.getStackTraceString(tr);
    }

    /**
     * getDeclaredMethod sees only methods declared on android.util.Log itself, including
     * non-public ones. setAccessible is never called, so invoking a non-public one throws
     * IllegalAccessException and the caller falls back to the direct call.
     */
    private static Method findMethod(final String name, final Class<?>... paramTypes) throws Throwable {
        Method method = methodCache.get(name);
        if (method == null) {
            method = android.util.Log.class.getDeclaredMethod(name, paramTypes);
            methodCache.put(name, method);
        }
        return method;
    }

}
