/*
 * Contract for a marker that follows a list of track points: setupMarker creates the marker and
 * must come first, and after that icon, points, pause, finish and destroy can be requested.
 */
package com.didi.echo.component.animation;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.didi.echo.component.marker.model.MarkerInfo;
import com.didi.echo.component.marker.model.TrackPoint;
import com.didi.map.MapMarker;

import java.util.List;

public interface MarkerView {
    void setupMarker(MarkerInfo carInfo, TrackPoint trackPoint);

    MapMarker getMap();



    void setIcon(BitmapDescriptor icon);

    void addPoints(List<TrackPoint> trackPoints);

    void setPaused(boolean paused);

    void destroy();

    void setFinished(boolean isFinished);
}
