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
            wifis.append(wifis.length() == 0 ? "" : ";").append(wifi.mac).append(',').append(wifi.level);
        }
        LocationServiceRequest.cell_info_t c = request.cell;
        boolean withCell = request.valid_flag == ValidFlagEnum.cell.ordinal()
                || request.valid_flag == ValidFlagEnum.mixed.ordinal();
        String url = "https://loc.map.example/v1/locate?valid_flag=" + request.valid_flag + "&wifis=" + wifis
                + (withCell ? "&cell=" + c.mcc + "," + c.mnc_sid + "," + c.lac_nid + "," + c.cellid_bsid : "");
        try {
            JSONObject answer = new JSONObject(new NetUtils().get(url));
            if (answer.optInt("errno", -1) != 0) {
                return null;
            }
            LocCache cache = new LocCache();
            cache.lonlat = new LocCache.LonLat();
            cache.lonlat.lon = answer.getDouble("lng");
            cache.lonlat.lat = answer.getDouble("lat");
            cache.lonlat.accuracy = (float) answer.getDouble("accuracy");
            cache.lonlat.source = ("cell".equals(answer.getString("source")) ? ETraceSource.didicell
                    : ETraceSource.didiwifi).toString();
            cache.confidence = answer.getDouble("confidence");
            cache.coordinateType = LocationInfo.COORDINATE_TYPE_WGS84;
            cache.timestamp = System.currentTimeMillis();
            return cache;
        } catch (Exception e) {
            FileLog.logException(e);
            return null;
        }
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
