/*
 * Camera helpers for a BaseMapView. The zoomTo methods turn a point list or two corners into a
 * LatLngBounds whose points have been converted to Baidu coordinates by toBounds. They then hand
 * it to fitBounds, which posts a task to the main thread 500 ms later. That task enlarges the
 * bounds and fits them into the view size minus the padding, either animated or set at once.
 * moveTo centres the camera on one point, converting it the same way, and can optionally set a
 * zoom level.
 */
package com.didi.map;

import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.didi.hotpatch.Hack;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.sdk.util.MainHandler;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MapCameraUtils {
    public MapCameraUtils() {
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Shortest form; wideRange and animate both default to true.
     */
    public static void zoomToPoints(BaseMapView mapView, List<LatLng> latLngList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {

        zoomToPoints(mapView, latLngList, paddingLeft, paddingTop, paddingRight, paddingBottom, true, true);
    }

    public static void zoomToPoints(BaseMapView mapView, List<LatLng> latLngList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean wideRange, boolean animate) {

        // toBounds converts each point to Baidu coordinates, so everything after this step works
        // in map coordinates.
        LatLngBounds latLngBounds = toBounds(latLngList);
        fitBounds(mapView, latLngBounds, paddingLeft, paddingTop, paddingRight, paddingBottom, wideRange, animate);
    }

    /**
     * Same as the full form with animate fixed to true.
     */
    public static void zoomToPoints(BaseMapView mapView, List<LatLng> latLngList, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean wideRange) {
        zoomToPoints(mapView, latLngList, paddingLeft, paddingTop, paddingRight, paddingBottom, wideRange, true);
    }

    /**
     * The two corners need not be given as south-west and north-east, because the bounds builder
     * sorts them out from the points it includes.
     */
    public static void zoomToCorners(BaseMapView mapView, LatLng from, LatLng to, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        zoomToCorners(mapView, from, to, paddingLeft, paddingTop, paddingRight, paddingBottom, true, true);
    }

    public static void zoomToCorners(BaseMapView mapView, LatLng from, LatLng to, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom, boolean wideRange, boolean animate) {
        LatLngBounds latLngBounds = toBounds(from, to);
        fitBounds(mapView, latLngBounds, paddingLeft, paddingTop, paddingRight, paddingBottom, wideRange, animate);
    }

    /**
     * The camera move runs 500 ms later on the main thread, so the view's width and height are
     * read when the task runs and not when it is scheduled.
     */
    private static void fitBounds(final BaseMapView mapView, final LatLngBounds latLngBounds, final int paddingLeft, final int paddingTop, final int paddingRight, final int paddingBottom, final boolean wideRange, final boolean animate) {
        MainHandler.postToMainDelayed(new Runnable() {
            {
                // never true; only references the hotpatch Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable ignored) {
                    }
                }
            }

            public void run() {
                // The view can be destroyed during the delay, so this is checked inside the task;
                // a destroyed or null view, or a null map, makes the task do nothing.
                if (mapView != null && !mapView.isDestroyed()) {
                    MapController map = mapView.getMap();
                    if (map != null) {

                        LatLng northEastLatLng = latLngBounds.northeast;
                        LatLng southWestLatLng = latLngBounds.southwest;
                        double northEastLat = 0.0D;
                        double northEastLng = 0.0D;
                        double southWestLat = 0.0D;
                        double southWestLng = 0.0D;
                        // Widening adds 20% of the latitude span above and below and leaves
                        // longitude alone; for example, a span from 39.0 to 40.0 gives a delta of
                        // 0.2 and new bounds from 38.8 to 40.2.
                        if (wideRange) {
                            double delta = (northEastLatLng.latitude - southWestLatLng.latitude) * 0.2D;
                            northEastLat = northEastLatLng.latitude + delta;
                            northEastLng = northEastLatLng.longitude;
                            southWestLat = southWestLatLng.latitude - delta;
                            southWestLng = southWestLatLng.longitude;
                        } else {

                            // Without widening, the box is stretched on the side where the current
                            // camera target lies, by twice its offset from the box centre, so the
                            // new centre equals the target. Example: longitudes 116.0 to 116.2
                            // (centre 116.1) with the target at 116.15 give deltaLng 0.05, so
                            // north-east becomes 116.3 and the centre becomes 116.15.
                            LatLng centerPoint = latLngBounds.getCenter();
                            LatLng unfoldCenterPoint = mapView.getMap().currentMapStatus().target;
                            double deltaLat = unfoldCenterPoint.latitude - centerPoint.latitude;
                            double deltaLng = unfoldCenterPoint.longitude - centerPoint.longitude;
                            northEastLng = deltaLng > 0.0D ? northEastLatLng.longitude + deltaLng * 2.0D : northEastLatLng.longitude;
                            southWestLng = deltaLng > 0.0D ? southWestLatLng.longitude : southWestLatLng.longitude + deltaLng * 2.0D;
                            northEastLat = deltaLat > 0.0D ? northEastLatLng.latitude + deltaLat * 2.0D : northEastLatLng.latitude;
                            southWestLat = deltaLat > 0.0D ? southWestLatLng.latitude : southWestLatLng.latitude + deltaLat * 2.0D;
                        }

                        LatLng northEastLatLngCustom = new LatLng(northEastLat, northEastLng);
                        LatLng southWestLatLngCustom = new LatLng(southWestLat, southWestLng);
                        // The builder rebuilds the bounds from the two adjusted corners, so
                        // negative deltas that moved a south-west edge come out correctly ordered.
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(northEastLatLngCustom);
                        builder.include(southWestLatLngCustom);
                        LatLngBounds latLngBounds = builder.build();
                        if (animate) {
                            // The bounds are fitted into the pixel area left after padding; for
                            // example, a 1080 px wide view with 100 px left and right padding
                            // gives 880 px.
                            map.animateTo(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, mapView.getWidth() - paddingLeft - paddingRight, mapView.getHeight() - paddingTop - paddingBottom));
                        } else {
                            map.setMapStatusUpdate(MapStatusUpdateFactory.newLatLngBounds(latLngBounds, mapView.getWidth() - paddingLeft - paddingRight, mapView.getHeight() - paddingTop - paddingBottom));
                        }


                    }
                }
            }
        }, 500L);
    }

    /**
     * Wraps the varargs array in a list; null entries are skipped by the Iterable version.
     */
    public static LatLngBounds toBounds(LatLng... latLngs) {
        return toBounds(Arrays.asList(latLngs));
    }

    /**
     * A null iterable returns null. Null entries are skipped, and every other point is converted
     * to Baidu coordinates before it widens the bounds.
     */
    public static LatLngBounds toBounds(Iterable<LatLng> latLngList) {
        if (latLngList == null) {
            return null;
        } else {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Iterator iterator = latLngList.iterator();

            while (iterator.hasNext()) {
                LatLng current = (LatLng) iterator.next();
                if (current != null) {
                    builder.include(CoordinateConverterUtil.toBaiduLatLng(current));
                }
            }

            return builder.build();
        }
    }

    /**
     * Passing -1 as the zoom level keeps the current zoom.
     */
    public static void moveTo(BaseMapView mapView, LatLng latLng, boolean animate) {
        moveTo(mapView, latLng, animate, -1.0f);
    }

    /**
     * @param mapView
     * @param latLng
     * @param animate
     * @param zoomLevel 为-1则不改变当前缩放水平
     */
    public static void moveTo(BaseMapView mapView, LatLng latLng, boolean animate, float zoomLevel) {
        // A null target is ignored silently.
        if (latLng == null) {
            return;
        }

        LatLng baiduLatLng = CoordinateConverterUtil.toBaiduLatLng(latLng);
        MapStatusUpdate mapServiceUpdate;
        // Only exactly -1 keeps the zoom; any other value, including other negatives, is passed to
        // the map as a zoom level.
        if (zoomLevel == -1) {
            mapServiceUpdate = MapStatusUpdateFactory.newLatLng(baiduLatLng);
        } else {
            mapServiceUpdate = MapStatusUpdateFactory.newLatLngZoom(baiduLatLng, zoomLevel);
        }

        // Animating moves the camera gradually; setMapStatusUpdate jumps to the new status.
        if (animate) {
            mapView.getMap().animateTo(mapServiceUpdate);
        } else {
            mapView.getMap().setMapStatusUpdate(mapServiceUpdate);
        }
    }
}
