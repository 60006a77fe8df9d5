/*
 * Wraps a Baidu Marker together with the BaseMapView that shows it. Every setter first asks the
 * view whether it is destroyed and does nothing if so. Getters read straight from the Marker
 * without that check. Visibility, z-index, extra info and removal come from MapOverlay, which
 * receives the same Marker as its Overlay. Positions pass through unchanged, so callers must
 * supply map coordinates; BaseMarker converts them before calling setPosition.
 */
package com.didi.map;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;

public class MapMarker extends MapOverlay {
    /**
     * The same object given to super, kept here with its Marker type so that marker-only calls
     * need no cast.
     */
    private Marker marker;
    private BaseMapView mapView;

    public MapMarker(BaseMapView mapView, Marker marker) {
        super(mapView, marker);
        this.mapView = mapView;
        this.marker = marker;
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public void setIcon(BitmapDescriptor icon) {
        if (!mapView.isDestroyed()) {
            this.marker.setIcon(icon);
        }
    }

    public BitmapDescriptor getIcon() {
        return this.marker.getIcon();
    }

    /**
     * Gives the marker a list of icons instead of a single one; setPeriod sets the period the
     * Marker uses when switching between them.
     */
    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        if (!mapView.isDestroyed()) {
            this.marker.setIcons(icons);
        }
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return this.marker.getIcons();
    }

    public void setPeriod(int period) {
        if (!mapView.isDestroyed()) {
            this.marker.setPeriod(period);
        }
    }

    public void setAlpha(float alpha) {
        if (!mapView.isDestroyed()) {
            this.marker.setAlpha(alpha);
        }
    }

    public float getAlpha() {
        return this.marker.getAlpha();
    }

    public int getPeriod() {
        return this.marker.getPeriod();
    }

    /**
     * Raises this marker above the other markers on the map.
     */
    public void bringToTop() {
        if (!mapView.isDestroyed()) {
            this.marker.setToTop();
        }
    }

    /**
     * The position is not converted here; BaseMarker.setPosition converts it to Baidu coordinates
     * before calling this.
     */
    public void setPosition(LatLng position) {
        if (!mapView.isDestroyed()) {
            this.marker.setPosition(position);
        }
    }

    public LatLng getPosition() {
        return this.marker.getPosition();
    }

    public void setPerspective(boolean perspective) {
        if (!mapView.isDestroyed()) {
            this.marker.setPerspective(perspective);
        }
    }

    public boolean isPerspective() {
        return this.marker.isPerspective();
    }

    public void setDraggable(boolean draggable) {
        if (!mapView.isDestroyed()) {
            this.marker.setDraggable(draggable);
        }
    }

    public boolean isDraggable() {
        return this.marker.isDraggable();
    }

    public boolean isFlat() {
        return this.marker.isFlat();
    }

    public void setFlat(boolean isFlat) {
        if (!mapView.isDestroyed()) {
            this.marker.setFlat(isFlat);
        }
    }

    /**
     * Anchor values are fractions of the icon size; BaseMarker uses 0.5/0.5 (centre), and the
     * departure markers use 0.5/1.0 (bottom centre).
     */
    public void setAnchor(float x, float y) {
        if (!mapView.isDestroyed()) {
            this.marker.setAnchor(x, y);
        }
    }

    public float getAnchorX() {
        return this.marker.getAnchorX();
    }

    public float getAnchorY() {
        return this.marker.getAnchorY();
    }

    /**
     * LocationMarker passes 360 minus the device azimuth here.
     */
    public void setRotate(float rotate) {
        if (!mapView.isDestroyed()) {
            this.marker.setRotate(rotate);
        }
    }

    public float getRotate() {
        return this.marker.getRotate();
    }

    public void setTitle(String title) {
        if (!mapView.isDestroyed()) {
            this.marker.setTitle(title);
        }
    }

    public String getTitle() {
        return this.marker.getTitle();
    }
}
