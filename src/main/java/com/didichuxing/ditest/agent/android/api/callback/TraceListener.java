/*
 * Callback contract that hands each posted TraceData object to an implementing listener.
 */
package com.didichuxing.ditest.agent.android.api.callback;

import com.didichuxing.ditest.agent.android.tracing.TraceData;

public interface TraceListener {

	/**
	 * Receives a posted trace.
	 */
	public void onTrace(TraceData trace);
}
