/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public class AuthenticationChangeEvent extends java.util.EventObject {
    private final boolean authenticated;

    public AuthenticationChangeEvent(Object source, boolean authenticated) {
        super(source);
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
