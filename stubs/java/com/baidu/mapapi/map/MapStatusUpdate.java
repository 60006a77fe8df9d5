// Stand-in for the Baidu map SDK's camera change: a new centre and/or zoom, a zoom step, or a
// box to fit into a width and height in pixels.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    LatLng target;
    float zoom = Float.NaN;
    float zoomBy;
    LatLngBounds bounds;
    int width;
    int height;

    MapStatusUpdate() {
    }

    /** The camera after this change, starting from the given one. */
    MapStatus apply(MapStatus from) {
        LatLng t = target != null ? target : from.target;
        float z = !Float.isNaN(zoom) ? zoom : from.zoom + zoomBy;
        if (bounds != null) {
            t = bounds.getCenter();
            double dx = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
            double dy = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
            if (width > 0 && height > 0) {
                z = (float) (Math.log(Math.min(width / Math.max(dx, 1e-9), height / Math.max(dy, 1e-9))) / Math.log(2));
            }
        }
        return new MapStatus(t, Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, z)), from.targetScreen);
    }
}
