/*
 * Read-only view of one finished request: its URL, elapsed time and success flag.
 */
package com.didichuxing.ditest.agent.android.api.callback;

public interface RequestInfo {
	public String getUrl();
	public long getElapsedTime();
	public boolean isSuccessful();
}
