/*
 * An immutable track point whose getters map the stored x and y to longitude and latitude.
 */
package com.didi.next.psnger.component.carsliding.model;

/**
 * A point of a car's track: x is the longitude, y the latitude, with the heading and the time
 * stamp (seconds) of the fix.
 */
public class NextVectorCoordinate {

    private final double x;

    private final double y;

    private final float angle;

    private final int timeStamp;

    /**
     * Arguments come in x (longitude), y (latitude) order, the reverse of NextLatLng's
     * latitude-first constructor.
     */
    public NextVectorCoordinate(double x, double y, float angle, int timeStamp) {
        this.x = x;
        this.y = y;
        this.angle = angle;
        this.timeStamp = timeStamp;
    }

    public double getLat() {
        return y;
    }

    public double getLng() {
        return x;
    }

    public float getAngle() {
        return angle;
    }

    public int getTimeStamp() {
        return timeStamp;
    }
}
