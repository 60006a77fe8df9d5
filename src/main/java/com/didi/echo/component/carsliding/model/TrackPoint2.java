/*
 * An immutable value for one sampled car position, its heading and its time, all fixed at
 * construction and only read back through getters.
 */
package com.didi.echo.component.carsliding.model;

/**
 * One point of a car's track: where it was (GCJ-02), its heading in degrees clockwise from north,
 * and when.
 */
public class TrackPoint2 {
    private final double latitude;
    private final double longitude;
    /**
     * A float, unlike the double coordinates; no range is enforced, so a heading outside 0 to 360
     * is kept as given.
     */
    private final float angle;
    /**
     * Kept as the int passed in; nothing here converts or checks it.
     */
    private final int timestamp;

    public TrackPoint2(double latitude, double longitude, float angle, int timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.angle = angle;
        this.timestamp = timestamp;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAngle() {
        return angle;
    }

    public int getTimestamp() {
        return timestamp;
    }
}
