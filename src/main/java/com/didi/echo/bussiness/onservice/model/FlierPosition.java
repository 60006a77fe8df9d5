/*
 * Reads one stop of a pooled route from a nested JSON object. parse does not call super.parse, so
 * base response fields are not read for stops. getLatLng turns the stored coordinates into a map
 * LatLng.
 */
package com.didi.echo.bussiness.onservice.model;

import com.baidu.mapapi.model.LatLng;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * A stop of a pooled trip: whose it is (uid), pick-up (type 0) or drop-off (type 1), whether the
 * car has passed it (arrived 1), and the trip stage it belongs to (position_type 0: on the way to
 * pick up).
 */
public class FlierPosition extends BaseObject {

    public String uid;

    public int type;

    public int positionType;

    public int arrived;

    public double lat;

    public double lng;

    @Override
    protected void parse(JSONObject json) {
        uid = json.optString("uid");
        type = json.optInt("type");
        positionType = json.optInt("position_type");
        arrived = json.optInt("arrived");
        // optDouble gives NaN for a missing lat or lng, and getLatLng passes that NaN on
        // unchanged.
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
    }

    /**
     * Builds a new LatLng on every call from whatever lat and lng hold.
     */
    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }
}
