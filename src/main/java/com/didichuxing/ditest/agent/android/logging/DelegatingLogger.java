/*
 * Logger2 that forwards every call to a replaceable delegate, so the logging back end can be
 * swapped at run time. The swap and every forwarded call synchronize on this instance, so each
 * call goes to whichever logger was set last and a swap waits for a call in progress to finish.
 */
package com.didichuxing.ditest.agent.android.logging;

/**
 * Delegates to an implementation of Logger, allows for dynamic log
 * implementation
 */
public class DelegatingLogger implements Logger2 {

	/**
	 * Defaults to AndroidLogger so logging works before any setDelegate call.
	 */
	private Logger2 delegate = new AndroidLogger();

	public void setDelegate(Logger2 logger) {
		synchronized (this) {
			// A null logger is stored as is, and every later forwarded call would then throw
			// NullPointerException.
			delegate = logger;
		}
	}

	@Override
	public void debug(String message) {
		synchronized (this) {
			delegate.debug(message);
		}
	}

	@Override
	public void info(String message) {
		synchronized (this) {
			delegate.info(message);
		}
	}

	@Override
	public void verbose(String message) {
		synchronized (this) {
			delegate.verbose(message);
		}
	}

	@Override
	public void warn(String message) {
		synchronized (this) {
			delegate.warn(message);
		}
	}

	@Override
	public void error(String message) {
		synchronized (this) {
			delegate.error(message);
		}
	}

	@Override
	public void error(String message, Throwable throwable) {
		synchronized (this) {
			delegate.error(message, throwable);
		}
	}

	@Override
	public int getLevel() {
		synchronized (this) {
			return delegate.getLevel();
		}
	}

	@Override
	public void setLevel(int level) {
		synchronized (this) {
			// Changes the level of the current delegate only; a delegate installed later keeps its
			// own level.
			delegate.setLevel(level);
		}
	}
}
