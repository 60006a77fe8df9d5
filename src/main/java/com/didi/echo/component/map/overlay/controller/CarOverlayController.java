/*
 * Draws one map marker per car id of the latest CarOverlay and moves it along that car's track.
 * Every public call posts its work to a main-thread Handler, so the marker map, the icon and the
 * stopped flag are only touched on that thread, and calls take effect in the order they were made.
 * show matches each path to a marker by id, creating the marker at the first track point. It then
 * either jumps the marker to the last point or posts one timed move per point under moveToken, and
 * removes markers whose id is missing from the overlay. stop, destroy and each new overlay cancel
 * pending moves through that token.
 */
package com.didi.echo.component.map.overlay.controller;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.didi.echo.component.carsliding.model.CarPath;
import com.didi.echo.component.carsliding.model.TrackPoint2;
import com.didi.echo.component.map.car.CarOverlay;
import com.didi.map.MapController;
import com.didi.map.MapMarker;
import com.didi.map.util.CoordinateConverterUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps one car marker on the map per car of the latest CarOverlay. A new car appears at the
 * start of its track, a car that is gone is removed, and each car moves through its track to the
 * end: spread over the overlay's smooth time when it is smoothable, at once otherwise. Work runs
 * on the main thread, whichever thread hands in the overlay.
 */
public class CarOverlayController {
    /**
     * Tag shared by every scheduled move, so removeCallbacksAndMessages can cancel all slides at
     * once without touching other posts.
     */
    private final Object moveToken = new Object();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Markers by path id; holds only markers the map actually returned.
     */
    private final Map<String, MapMarker> markers = new HashMap<>();
    private final MapController map;
    /**
     * Icon for newly added markers; an overlay without its own icon keeps the last one set.
     */
    private BitmapDescriptor carIcon;
    private boolean stopped;

    private CarOverlayController(MapController map) {
        this.map = map;
    }

    public static CarOverlayController create(MapController map) {
        return new CarOverlayController(map);
    }

    public void setCarIcon(final BitmapDescriptor icon) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                carIcon = icon;
                for (MapMarker marker : markers.values()) {
                    marker.setIcon(icon);
                }
            }
        });
    }

    public void setCarOverlay(final CarOverlay overlay) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(overlay);
            }
        });
    }

    /** Cars stop sliding and are hidden until start. */
    public void stop() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopped = true;
                handler.removeCallbacksAndMessages(moveToken);
                for (MapMarker marker : markers.values()) {
                    marker.setVisible(false);
                }
            }
        });
    }

    public void start() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopped = false;
                for (MapMarker marker : markers.values()) {
                    marker.setVisible(true);
                }
            }
        });
    }

    public void destroy() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacksAndMessages(moveToken);
                for (MapMarker marker : markers.values()) {
                    marker.remove();
                }
                markers.clear();
            }
        });
    }

    private void show(CarOverlay overlay) {
        // Drops the previous overlay's pending moves, so two tracks never interleave on one
        // marker.
        handler.removeCallbacksAndMessages(moveToken);
        if (overlay.getCarIcon() != null) {
            carIcon = overlay.getCarIcon();
        }
        Set<String> shown = new HashSet<>();
        for (CarPath path : overlay.getCarPaths()) {
            // A path without points counts as absent, so its existing marker is removed below.
            if (path == null || path.getTrackPoints() == null || path.getTrackPoints().isEmpty()) {
                continue;
            }
            List<TrackPoint2> points = path.getTrackPoints();
            MapMarker marker = markers.get(path.getId());
            if (marker == null) {
                marker = map.addMarker(new MarkerOptions().icon(carIcon).anchor(0.5f, 0.5f)
                        .position(CoordinateConverterUtil.toBaiduLatLng(points.get(0).getLatitude(),
                                points.get(0).getLongitude())));
                // If the map returns no marker, the id stays out of both shown and markers, and
                // nothing is scheduled for it.
                if (marker == null) {
                    continue;
                }
                markers.put(path.getId(), marker);
            }
            // New and reused markers follow the stopped state, so a car added while stopped stays
            // hidden until start.
            marker.setVisible(!stopped);
            shown.add(path.getId());
            int last = points.size() - 1;
            // A single point, an overlay that is not smoothable, or a stopped controller puts the
            // car on the last point at once.
            if (!overlay.isSmoothable() || last == 0 || stopped) {
                moveTo(marker, points.get(last));
                continue;
            }
            long now = SystemClock.uptimeMillis();
            for (int i = 0; i <= last; i++) {
                final MapMarker car = marker;
                final TrackPoint2 point = points.get(i);
                // Point i runs at i/last of the smooth time: with 1000 ms and five points (last 4)
                // the moves fall at 0, 250, 500, 750 and 1000 ms; the product is taken in long
                // before dividing. Point 0 runs at once, pulling a reused marker back to the new
                // track's start.
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        moveTo(car, point);
                    }
                }, moveToken, now + (long) overlay.getSmoothTime() * i / last);
            }
        }
        // Ids not seen in this overlay lose their marker; the iterator's remove keeps the loop
        // valid while the map shrinks.
        for (Iterator<Map.Entry<String, MapMarker>> it = markers.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, MapMarker> entry = it.next();
            if (!shown.contains(entry.getKey())) {
                entry.getValue().remove();
                it.remove();
            }
        }
    }

    /** The map turns markers counter-clockwise; a heading is clockwise from north. */
    private static void moveTo(MapMarker marker, TrackPoint2 point) {
        marker.setPosition(CoordinateConverterUtil.toBaiduLatLng(point.getLatitude(), point.getLongitude()));
        // Example: a heading of 90 (east) gives a marker rotation of 270.
        marker.setRotate(360 - point.getAngle());
    }
}
