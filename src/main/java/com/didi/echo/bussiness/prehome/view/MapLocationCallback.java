/*
 * Callback taking a map location and a timestamp, with reset and arrival-estimate methods.
 */
package com.didi.echo.bussiness.prehome.view;

import com.baidu.mapapi.model.LatLng;

public interface MapLocationCallback {
    void setLocation(LatLng location);

    void setTimestamp(long currentTimeMillis);

    void reset();

    long estimateArrival(LatLng location, int timestamp);
}
