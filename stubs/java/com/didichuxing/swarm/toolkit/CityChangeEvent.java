/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public class CityChangeEvent extends java.util.EventObject {
    private final String cityId;
    private final String oldCityId;

    public CityChangeEvent(Object source, String cityId, String oldCityId) {
        super(source);
        this.cityId = cityId;
        this.oldCityId = oldCityId;
    }

    public String getCityId() {
        return cityId;
    }

    public String getOldCityId() {
        return oldCityId;
    }
}
