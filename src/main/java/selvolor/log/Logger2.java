/*
 * Wraps android.util.Log with one process-wide minimum priority. Each method forwards to its Log
 * counterpart only when that threshold is at or below its own priority, and otherwise returns 0
 * without logging. setLevel moves the threshold for every caller at once.
 */
package selvolor.log;

import android.util.Log;

public final class Logger2 {

	/**
	 * Holds a Log priority constant; the VERBOSE default lets everything through, while
	 * setLevel(Log.WARN) drops verbose, debug and info.
	 */
	private static int level = Log.VERBOSE;

	private Logger2() {
		throw new RuntimeException();
	}

	public static int verbose(String tag, String msg) {
		if (level > Log.VERBOSE) {
			return 0;
		}
		return Log.v(tag, msg);
	}

	public static int verbose(String tag, String msg, Throwable tr) {
		if (level > Log.VERBOSE) {
			return 0;
		}
		return Log.v(tag, msg, tr);
	}

	public static int debug(String tag, String msg) {
		if (level > Log.DEBUG) {
			return 0;
		}
		return Log.d(tag, msg);
	}

	public static int debug(String tag, String msg, Throwable tr) {
		if (level > Log.DEBUG) {
			return 0;
		}
		return Log.d(tag, msg, tr);
	}

	public static int info(String tag, String msg) {
		if (level > Log.INFO) {
			return 0;
		}
		return Log.i(tag, msg);
	}

	public static int info(String tag, String msg, Throwable tr) {
		if (level > Log.INFO) {
			return 0;
		}
		return Log.i(tag, msg, tr);
	}

	public static int warn(String tag, String msg) {
		if (level > Log.WARN) {
			return 0;
		}
		return Log.w(tag, msg);
	}

	public static int warn(String tag, String msg, Throwable tr) {
		if (level > Log.WARN) {
			return 0;
		}
		return Log.w(tag, msg, tr);
	}

	public static int warn(String tag, Throwable tr) {
		if (level > Log.WARN) {
			return 0;
		}
		return Log.w(tag, tr);
	}

	public static int error(String tag, String msg) {
		if (level > Log.ERROR) {
			return 0;
		}
		return Log.e(tag, msg);
	}

	public static int error(String tag, String msg, Throwable tr) {
		if (level > Log.ERROR) {
			return 0;
		}
		return Log.e(tag, msg, tr);
	}

    /**
     * Logs the object's hashCode and the name of the method that called debugCaller, tagged with
     * the object's simple class name; a null argument throws NullPointerException at hashCode.
     */
    public static void debugCaller(Object o) {
        StringBuilder sb = new StringBuilder();
        sb.append(o.hashCode());
        StackTraceElement[] stack = new Throwable().fillInStackTrace().getStackTrace();
        // stack[0] is debugCaller itself, so stack[1] is the caller; shorter stacks log the hash
        // alone.
        if (stack != null && stack.length >= 2 && stack[1] != null) {
            sb.append("|").append(stack[1].getMethodName());
        }

        Logger2.debug(o.getClass().getSimpleName(), sb.toString());
    }

	public static void setLevel(int level) {
		Logger2.level = level;
	}
}
