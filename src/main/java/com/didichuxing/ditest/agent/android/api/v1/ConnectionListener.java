package com.didichuxing.ditest.agent.android.api.v1;

/**
 * Receives connection state changes.
 */
public interface ConnectionListener {

	/**
	 * Called when the connection becomes connected.
	 */
	public void onConnected(ConnectionEvent connectionEvent);

	/**
	 * Called when the connection becomes disconnected.
	 */
	public void onDisconnected(ConnectionEvent connectionEvent);

}
