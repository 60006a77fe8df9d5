/*
 * Stand-in for the Swarm toolkit's host-service interface of this name (plug-ins look it up in the
 * launcher's registry; the host app implements it).
 */
package com.didichuxing.swarm.toolkit;

public interface LocationProvider {
    android.location.Location getLocation();

    String getCityId();

    void addLocationListener(LocationChangeListener listener);

    void removeLocationListener(LocationChangeListener listener);

    void addCityChangeListener(CityChangeListener listener);

    void removeCityChangeListener(CityChangeListener listener);
}
