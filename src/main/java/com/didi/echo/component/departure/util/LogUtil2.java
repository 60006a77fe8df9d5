/*
 * Thin static wrappers over android.util.Log, one per level, each of which returns early unless
 * isEnabled allows it. Since isEnabled returns true, every call currently reaches Log.
 */
package com.didi.echo.component.departure.util;

import android.util.Log;

import com.didi.hotpatch.Hack;

public class LogUtil2 {

	public LogUtil2() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public static void verbose(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}

		Log.v(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}

		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}

		Log.i(tag, msg);
	}

	public static void warning(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}

		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (!isEnabled()) {
			return;
		}

		Log.e(tag, msg);
	}

	/**
	 * The one switch shared by all five levels; returning false here would silence every wrapper
	 * at once.
	 */
	private static boolean isEnabled() {
		return true;
	}
}
