/*
 * An immutable latitude and longitude pair. toString joins them with a comma, so (39.9, 116.4)
 * becomes "39.9,116.4".
 */
package com.didi.next.psnger.map;

import java.io.Serializable;

/**
 * A map point, independent of the map SDK.
 */
public class NextLatLng implements Serializable {

    public final double latitude;

    public final double longitude;

    public NextLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
