/*
 * Places icon markers on the map through the map controller, keeps a handle for each so they can
 * be removed later, and recenters the camera. estimateArrival adds a marker and returns a long
 * key, setTimestamp takes that key back to remove one marker, and reset takes every tracked marker
 * off the map. The markers table is the only state these calls share, and it is a
 * ConcurrentHashMap so they may run on different threads.
 */
package com.didi.echo.bussiness.prehome.view.impl;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.prehome.view.MapLocationCallback;
import com.didi.map.MapController;
import com.didi.map.MapMarker;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapMarkerView implements MapLocationCallback {
    private MapController mapController;
    /**
     * Keyed by each marker's hashCode widened to long, the same value estimateArrival returns; 10
     * is only the initial capacity.
     */
    ConcurrentHashMap<Long, MapMarker> markers = new ConcurrentHashMap<Long, MapMarker>(10);

    public MapMarkerView(MapController mapController) {
        this.mapController = mapController;
    }

    @Override
    public long estimateArrival(LatLng latLng, int stringResId) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.title("").position(latLng).icon(displayImageBitmap(stringResId));
        MapMarker marker = mapController.addMarker(markerOption);
        // The hash code is the handle given to the caller, and setTimestamp must later receive
        // this same value.
        long timestamp = marker.hashCode();
        markers.put(timestamp, marker);

        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        // Removing from the table hands back the marker so it can also be taken off the map; the
        // key must be one that estimateArrival returned.
        MapMarker marker = markers.remove(timestamp);
        marker.remove();
    }

    @Override
    public void reset() {
        // Each tracked marker is taken off the map, but its entry stays in the table.
        for (Map.Entry<Long, MapMarker> entry : markers.entrySet()) {
            entry.getValue().remove();
        }
    }

    @Override
    public void setLocation(LatLng latlng) {
        // Zoom level 15 is fixed, and only the center follows the given point.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latlng, 15f);
        mapController.setMapStatusUpdate(mapStatusUpdate);
    }

    private BitmapDescriptor displayImageBitmap(int imgId) {

        BitmapDescriptor bmap = BitmapDescriptorFactory.fromResource(imgId);
        return bmap;
    }

}
