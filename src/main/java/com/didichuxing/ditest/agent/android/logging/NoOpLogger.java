/*
 * Logger2 that discards every message, for use as a delegate when logging should be silenced.
 */
package com.didichuxing.ditest.agent.android.logging;

public class NoOpLogger implements Logger2 {

	@Override
	public int getLevel() {
		// Reports DEBUG although nothing is ever printed, and setLevel ignores its argument, so
		// this value never changes.
		return Logger2.LEVEL_DEBUG;
	}

	@Override
	public void setLevel(int level) {
		
	}

	@Override
	public void debug(String message) {
		
	}

	@Override
	public void verbose(String message) {
		
	}

	@Override
	public void info(String message) {
		
	}

	@Override
	public void warn(String message) {
		
	}

	@Override
	public void error(String message) {
		
	}

	@Override
	public void error(String message, Throwable throwable) {
		
	}

}
