// Stand-in for the Baidu map SDK's projection: Web Mercator with 256-pixel tiles, the camera's
// target at its screen point.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng.longitude, status.zoom) - worldX(status.target.longitude, status.zoom);
        double y = worldY(latLng.latitude, status.zoom) - worldY(status.target.latitude, status.zoom);
        return new Point((int) Math.round(status.targetScreen.x + x), (int) Math.round(status.targetScreen.y + y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = 256.0 * Math.pow(2, status.zoom);
        double x = worldX(status.target.longitude, status.zoom) + point.x - status.targetScreen.x;
        double y = worldY(status.target.latitude, status.zoom) + point.y - status.targetScreen.y;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(lat, x / size * 360.0 - 180.0);
    }
}
