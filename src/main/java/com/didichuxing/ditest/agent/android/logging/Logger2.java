/*
 * Contract shared by the logger classes: five level constants, level getter and setter, and one
 * message method per level.
 */
package com.didichuxing.ditest.agent.android.logging;

public interface Logger2 {

	/**
	 * Larger numbers enable more output; implementations compare with >=, so level N lets through
	 * each method whose constant is at most N.
	 */
	public static final int LEVEL_DEBUG = 5;

	public static final int LEVEL_VERBOSE = 4;

	public static final int LEVEL_INFO = 3;

	public static final int LEVEL_WARN = 2;

	public static final int LEVEL_ERROR = 1;
	
	public int getLevel();
	
	public void setLevel(int newLevel);

	public void debug(String message);

	public void error(String message, Throwable throwable);

	public void verbose(String message);

	public void info(String message);

	public void warn(String message);

	public void error(String message);
}
