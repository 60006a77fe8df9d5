/*
 * Holds the driver's position as strings and fills it in one of two ways. parse reads the JSON
 * keys of an order reply into this object. parseByte decodes a protobuf DriverPos and returns a
 * new CarPosition, leaving this one unchanged. The lat and lng strings become numbers only when
 * getLatDouble or getLngDouble is called.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.next.psnger.net.push.PushParse;
import com.didi.next.psnger.net.push.protobuffer.Coordinate;
import com.didi.next.psnger.net.push.protobuffer.DriverPos;
import com.didi.sdk.push.http.BaseObject;
import com.squareup.wire.Wire;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Where the assigned driver is: from the "driver_pos" object of an order reply, or from a
 * DriverPos pushed down by the coordinate server.
 */
public class CarPosition extends BaseObject implements PushParse<CarPosition> {

    public String lat;

    public String lng;

    /** Seconds until the driver arrives. */
    public int arrivedTime;

    /** Meters to the passenger. */
    public String distance;

    public int distanceEnabled;

    @Override
    public void parse(JSONObject json) {
        lat = json.optString("lat");
        lng = json.optString("lng");
        arrivedTime = json.optInt("arrived_time");
        distance = json.optString("distance");
        distanceEnabled = json.optInt("distance_enabled");
    }

    @Override
    public CarPosition parseByte(byte[] bytes) {
        DriverPos driverPos;
        try {
            driverPos = new Wire().parseFrom(bytes, DriverPos.class);
        } catch (IOException e) {
            // Bytes that cannot be decoded give null, so callers must check the result.
            return null;
        }
        CarPosition position = new CarPosition();
        // Wire.get takes the default when the field was absent, so a DriverPos without
        // arrived_time yields 0.
        position.arrivedTime = Wire.get(driverPos.arrived_time, DriverPos.DEFAULT_ARRIVED_TIME);
        position.distance = String.valueOf(Wire.get(driverPos.distance, DriverPos.DEFAULT_DISTANCE));
        position.distanceEnabled = Wire.get(driverPos.distance_enabled, DriverPos.DEFAULT_DISTANCE_ENABLED);
        // Without pos, lat and lng stay null, and the double getters then return 0.
        if (driverPos.pos != null) {
            // y is the latitude and x the longitude, as in Coordinate.
            position.lat = String.valueOf(Wire.get(driverPos.pos.y, Coordinate.DEFAULT_Y));
            position.lng = String.valueOf(Wire.get(driverPos.pos.x, Coordinate.DEFAULT_X));
        }
        return position;
    }

    public double getLatDouble() {
        return toDouble(lat);
    }

    public double getLngDouble() {
        return toDouble(lng);
    }

    /**
     * Null and unparsable text both give 0: "" throws NumberFormatException and returns 0, while
     * "39.9" gives 39.9.
     */
    private static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        return "CarPosition{lat=" + lat + ", lng=" + lng + ", arrivedTime=" + arrivedTime + ", distance=" + distance + "}";
    }
}
