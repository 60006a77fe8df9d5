/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public class LocationChangeEvent extends java.util.EventObject {
    private final android.location.Location location;

    public LocationChangeEvent(Object source, android.location.Location location) {
        super(source);
        this.location = location;
    }

    public android.location.Location getLocation() {
        return location;
    }
}
