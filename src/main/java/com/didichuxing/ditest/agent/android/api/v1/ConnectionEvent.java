/*
 * Immutable event that carries the object a connection change came from plus an optional
 * ConnectionState, and is passed to ConnectionListener callbacks.
 */
package com.didichuxing.ditest.agent.android.api.v1;

import com.didichuxing.ditest.agent.android.api.common.ConnectionState;

import java.util.EventObject;

/**
 * An event passed to ConnectionListener calls.
 */
public final class ConnectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the event was built through the one-argument constructor.
	 */
	private final ConnectionState connectionState;

	public ConnectionEvent(Object source) {
		// Delegates with a null state, so getConnectionState returns null for such events.
		this(source, null);
	}

	public ConnectionEvent(Object source, ConnectionState connectionState) {
		// EventObject throws IllegalArgumentException for a null source.
		super(source);
		this.connectionState = connectionState;
	}

	/**
	 * Returns the ConnectionState associated with this event.
	 */
	public ConnectionState getConnectionState() {
		return connectionState;
	}

}
