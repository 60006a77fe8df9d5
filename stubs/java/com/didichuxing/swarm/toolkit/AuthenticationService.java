/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public interface AuthenticationService {
    boolean isAuthenticated();

    String getToken();

    void addListener(AuthenticationListener listener);

    void removeListener(AuthenticationListener listener);
}
