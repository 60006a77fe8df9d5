package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

/**
 * Chooses a position. Network positioning (cells and Wi-Fi sent to the maker's location server,
 * weighed against the last satellite and Tencent fixes) can't be had in this build: locate has no
 * result of its own, the fixes it would weigh are not kept, and LocConfessor reuses its cache,
 * which satellite fixes keep fresh through buildCacheFromGps.
 */
public class LocStrategy {
    public void init() {
    }

    public void updateGpsLocation(Location location) {
    }

    public void setLastLocation(double[] location) {
    }

    public LocCache locate(LocationServiceRequest request) {
        return null;
    }

    public LocCache buildCacheFromGps(Location location) {
        LocCache cache = new LocCache();
        cache.lonlat = new LocCache.LonLat();
        cache.lonlat.lon = location.getLongitude();
        cache.lonlat.lat = location.getLatitude();
        cache.lonlat.accuracy = location.getAccuracy();
        cache.lonlat.source = ETraceSource.gps.toString();
        cache.confidence = 1.0;
        cache.coordinateType = LocationInfo.COORDINATE_TYPE_WGS84;
        cache.timestamp = location.getTime();
        return cache;
    }
}
