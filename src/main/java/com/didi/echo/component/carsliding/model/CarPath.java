/*
 * Holds one car's id and its list of track points; the list starts empty, and getter and setter
 * hand over the stored list itself rather than a copy.
 */
package com.didi.echo.component.carsliding.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent track of one car, oldest point first.
 */
public class CarPath {
    private final String id;
    private List<TrackPoint2> trackPoints = new ArrayList<>();

    public CarPath(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public List<TrackPoint2> getTrackPoints() {
        return trackPoints;
    }

    /**
     * Replaces the whole list; a null here makes getTrackPoints return null.
     */
    public void setTrackPoints(List<TrackPoint2> trackPoints) {
        this.trackPoints = trackPoints;
    }
}
