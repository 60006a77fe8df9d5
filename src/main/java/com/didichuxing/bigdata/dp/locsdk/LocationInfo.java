/*
 * Fixed once built: the three factories copy a Tencent fix, an Android fix or a LocCache into a
 * new instance, and only getters follow. Fields a source does not give stay 0, so Tencent and
 * cache fixes have no altitude, bearing or speed. error is nonzero only when fromCache has nothing
 * to use.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.tencent.map.geolocation.TencentLocation;

/**
 * One location fix as the location SDK hands it to listeners. A fix made with the no-argument
 * constructor is empty: no provider, position 0/0.
 */
public class LocationInfo {
    public static final int COORDINATE_TYPE_WGS84 = 0;
    public static final int COORDINATE_TYPE_GCJ02 = 1;
    /** No fix: neither a new result nor a cached one. */
    public static final int ERROR_NO_RESULT = 1;

    private String provider;
    private double latitude;
    private double longitude;
    private float accuracy;
    private double altitude;
    private float bearing;
    private float speed;
    private long time;
    private int coordinateType;
    private int error;

    public LocationInfo() {
    }

    public static LocationInfo fromTencentLocation(TencentLocation location) {
        LocationInfo info = new LocationInfo();
        info.provider = ETraceSource.tencent.toString();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.accuracy = location.getAccuracy();
        // The Tencent fix keeps its own coordinate type, while Android fixes are always marked
        // WGS84.
        info.coordinateType = location.getCoordinateType();
        // The time is when this conversion ran, not when the Tencent fix was taken.
        info.time = System.currentTimeMillis();
        return info;
    }

    public static LocationInfo fromGpsLocation(Location location) {
        LocationInfo info = new LocationInfo();
        // The Android provider name (e.g. "gps") is kept, while the other factories use a trace
        // source name.
        info.provider = location.getProvider();
        info.latitude = location.getLatitude();
        info.longitude = location.getLongitude();
        info.accuracy = location.getAccuracy();
        info.altitude = location.getAltitude();
        info.bearing = location.getBearing();
        info.speed = location.getSpeed();
        info.time = location.getTime();
        info.coordinateType = COORDINATE_TYPE_WGS84;
        return info;
    }

    /** The fix of the new result, else of the last one; an error fix when there is neither. */
    public static LocationInfo fromCache(LocCache current, LocCache last) {
        // The new result wins whenever it exists; e.g. a null current and a set last gives the
        // last fix with its old timestamp.
        LocCache cache = current != null ? current : last;
        LocationInfo info = new LocationInfo();
        if (cache == null || cache.lonlat == null) {
            // The error fix has no provider and position 0/0, so callers need to check getError
            // before using it.
            info.error = ERROR_NO_RESULT;
            return info;
        }
        info.provider = cache.lonlat.source;
        info.latitude = cache.lonlat.lat;
        info.longitude = cache.lonlat.lon;
        info.accuracy = cache.lonlat.accuracy;
        info.coordinateType = cache.coordinateType;
        info.time = cache.timestamp;
        return info;
    }

    public String getProvider() {
        return provider;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public float getSpeed() {
        return speed;
    }

    public long getTime() {
        return time;
    }

    public int getCoordinateType() {
        return coordinateType;
    }

    public int getError() {
        return error;
    }
}
