/*
 * Base wrapper around a Baidu Overlay tied to the BaseMapView that owns it. Mutating calls are
 * skipped once the view reports it is destroyed, while getters always go to the overlay. MapMarker
 * extends it, and BaseMarker removes markers through remove.
 */
package com.didi.map;

import android.os.Bundle;

import com.baidu.mapapi.map.Overlay;
import com.didi.hotpatch.Hack;

public class MapOverlay {
    private Overlay overlay;
    private BaseMapView mapView;

    public MapOverlay(BaseMapView mapView, Overlay overlay) {
        this.mapView = mapView;
        this.overlay = overlay;
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public boolean isVisible() {
        return this.overlay.isVisible();
    }

    public void setVisible(boolean visible) {
        if (!mapView.isDestroyed()) {
            this.overlay.setVisible(visible);
        }
    }

    public int getZIndex() {
        return this.overlay.getZIndex();
    }

    public void setZIndex(int zIndex) {
        if (!mapView.isDestroyed()) {
            this.overlay.setZIndex(zIndex);
        }
    }

    public Bundle getExtraInfo() {
        return this.overlay.getExtraInfo();
    }

    public void setExtraInfo(Bundle extraInfo) {
        if (!mapView.isDestroyed()) {
            this.overlay.setExtraInfo(extraInfo);
        }
    }

    /**
     * Removal takes the overlay out of the view's overlay map as well as off the map itself; after
     * the view is destroyed, both steps are skipped.
     */
    public void remove() {
        if (!mapView.isDestroyed()) {
            mapView.getOverlayMap().remove(this.overlay);
            this.overlay.remove();
        }
    }
}
