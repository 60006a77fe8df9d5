/*
 * Logger2 implementation that writes to android.util.Log under one fixed tag and filters by an
 * integer level, where a higher level lets more messages through.
 */
package com.didichuxing.ditest.agent.android.logging;

import android.util.Log;

public class AndroidLogger implements Logger2 {

	private static final String TAG = "com.didichuxing.ditest.agent.android";

	/**
	 * Starts at DEBUG (5), the highest level, so every message passes until setLevel lowers it.
	 */
	private int level = Logger2.LEVEL_DEBUG;

	@Override
	public void debug(String message) {
		// Equality works here because setLevel caps the level at DEBUG, so this matches level >=
		// DEBUG.
		if (level == LEVEL_DEBUG) {
			Log.d(TAG, message);
		}
	}

	@Override
	public void verbose(String message) {
		// At level INFO (3), verbose output is dropped because 3 >= 4 is false.
		if (level >= LEVEL_VERBOSE) {
			Log.v(TAG, message);
		}
	}

	@Override
	public void info(String message) {
		if (level >= LEVEL_INFO) {
			Log.i(TAG, message);
		}
	}

	@Override
	public void warn(String message) {
		if (level >= LEVEL_WARN) {
			Log.w(TAG, message);
		}
	}

	@Override
	public void error(String message) {
		if (level >= LEVEL_ERROR) {
			Log.e(TAG, message);
		}
	}

	@Override
	public void error(String message, Throwable throwable) {
		if (level >= LEVEL_ERROR) {
			Log.e(TAG, message, throwable);
		}
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		// Only 1 (ERROR) through 5 (DEBUG) are accepted; 0 or 6 throws and leaves the current
		// level unchanged.
		if (level > LEVEL_DEBUG || level < LEVEL_ERROR) {
			throw new IllegalArgumentException("Log level is not between ERROR and DEBUG");
		}
		this.level = level;
	}
}
