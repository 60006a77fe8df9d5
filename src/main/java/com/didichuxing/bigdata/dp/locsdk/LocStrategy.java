/*
 * Turns readings into LocCache values. locate builds a GET query from the request's Wi-Fi list
 * and, when the valid flag says so, its serving cell, then parses the JSON answer and wraps it;
 * buildCacheFromGps wraps a satellite fix. init, updateGpsLocation and setLastLocation have empty
 * bodies, so calling them changes nothing. Both paths end in cache, which marks every result
 * WGS84.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.location.Location;

import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;

import org.json.JSONObject;

/**
 * Chooses a position. locate sends the request's Wi-Fi access points and, when it carries one, its
 * cell to the network positioning server (in this build the backend replacement's v1/locate) and
 * takes its answer; the maker's weighing against the last satellite and Tencent fixes can't be had,
 * so those fixes are not kept. Satellite fixes become caches through buildCacheFromGps.
 */
public class LocStrategy {
    public void init() {
    }

    public void updateGpsLocation(Location location) {
    }

    public void setLastLocation(double[] location) {
    }

    /** The server's position for the request's cell and Wi-Fi, or null when it knows none of them. */
    public LocCache locate(LocationServiceRequest request) {
        StringBuilder wifis = new StringBuilder();
        for (wifi_info_t wifi : request.wifis) {
            // Access points are joined as "mac,level" pairs separated by ";"; e.g. two give
            // "m1,-50;m2,-70", and none gives an empty wifis value.
            wifis.append(wifis.length() == 0 ? "" : ";").append(wifi.mac).append(',').append(wifi.level);
        }
        LocationServiceRequest.cell_info_t c = request.cell;
        // The cell is sent only for the cell and mixed flags, so a Wi-Fi-only request carries no
        // cell.
        boolean withCell = request.valid_flag == ValidFlagEnum.cell.ordinal()
                || request.valid_flag == ValidFlagEnum.mixed.ordinal();
        String url = "https://loc.map.example/v1/locate?valid_flag=" + request.valid_flag + "&wifis=" + wifis
                + (withCell ? "&cell=" + c.mcc + "," + c.mnc_sid + "," + c.lac_nid + "," + c.cellid_bsid : "");
        try {
            JSONObject answer = new JSONObject(new NetUtils().get(url));
            // A missing errno reads as -1, so an answer without it is treated as a failure.
            if (answer.optInt("errno", -1) != 0) {
                return null;
            }
            // A source of "cell" is traced as didicell; any other source string counts as Wi-Fi.
            return cache(answer.getDouble("lng"), answer.getDouble("lat"), (float) answer.getDouble("accuracy"),
                    "cell".equals(answer.getString("source")) ? ETraceSource.didicell : ETraceSource.didiwifi,
                    answer.getDouble("confidence"), System.currentTimeMillis());
        } catch (Exception e) {
            // Network, parse and missing-field failures are all logged and return null, the same
            // result as an unknown position.
            FileLog.logException(e);
            return null;
        }
    }

    public LocCache buildCacheFromGps(Location location) {
        // Satellite fixes get confidence 1.0 and keep the fix's own time rather than the current
        // time.
        return cache(location.getLongitude(), location.getLatitude(), location.getAccuracy(), ETraceSource.gps, 1.0,
                location.getTime());
    }

    /** A WGS84 cache of a position. */
    private static LocCache cache(double lon, double lat, float accuracy, ETraceSource source, double confidence,
                                  long timestamp) {
        LocCache cache = new LocCache();
        cache.lonlat = new LocCache.LonLat();
        cache.lonlat.lon = lon;
        cache.lonlat.lat = lat;
        cache.lonlat.accuracy = accuracy;
        cache.lonlat.source = source.toString();
        cache.confidence = confidence;
        cache.coordinateType = LocationInfo.COORDINATE_TYPE_WGS84;
        cache.timestamp = timestamp;
        return cache;
    }
}
