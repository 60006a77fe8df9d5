package com.didichuxing.ditest.agent.android.logging;

/**
 * The LoggerManager is used to control static access to an Logger instance
 * 
 */
public class LoggerManager {

	private static DelegatingLogger delegate = new DelegatingLogger();
	
	public static Logger2 getLogger() {
		return delegate;
	}
	
	/**
	 * Retargets the shared delegate, so loggers already handed out switch too.
	 */
	public static void setLogger(Logger2 inLogger) {
		delegate.setDelegate(inLogger);
	}
	
}
