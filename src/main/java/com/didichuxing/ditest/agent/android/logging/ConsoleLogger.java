/*
 * Logger2 implementation that prints lines prefixed with the level to standard output, starting at
 * INFO so debug and verbose messages are suppressed until the level is raised.
 */
package com.didichuxing.ditest.agent.android.logging;

public class ConsoleLogger implements Logger2 {

	private int level = Logger2.LEVEL_INFO;

	@Override
	public void debug(String message) {
		// Only an exact level of 5 prints; because setLevel here has no range check, a level of 6
		// hides debug output while verbose and lower still print.
		if (level == Logger2.LEVEL_DEBUG) {
			print("DEBUG", message);
		}
	}
	
	@Override
	public void verbose(String message) {
		if (level >= Logger2.LEVEL_VERBOSE) {
			print("VERBOSE", message);
		}
	}

	@Override
	public void info(String message) {
		if (level >= Logger2.LEVEL_INFO) {
			print("INFO", message);
		}
	}

	@Override
	public void warn(String message) {
		if (level >= Logger2.LEVEL_WARN) {
			print("WARN", message);
		}
	}

	@Override
	public void error(String message, Throwable throwable) {
		if (level >= Logger2.LEVEL_ERROR) {
			// Appends only the throwable's message and not its stack trace; the throwable must be
			// non-null or getMessage throws NullPointerException.
			print("ERROR",  message + " " + throwable.getMessage());
		}
	}

	@Override
	public void error(String message) {
		if (level >= Logger2.LEVEL_ERROR) {
			print("ERROR",  message);
		}
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLevel(int level) {
		// Any int is stored as given, unlike AndroidLogger, which rejects values outside 1 to 5.
		this.level = level;
	}

	private static void print(String level, String message) {
		StringBuilder builder = new StringBuilder();
		// For example, warn("disk low") prints "[WARN] disk low".
		builder.append("[").append(level).append("] ").append(message);
		System.out.println(builder.toString());
	}
}
