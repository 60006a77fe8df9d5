/*
 * Manages one map marker across its life. Constructors store the view and optionally build
 * MarkerOptions from a position and an icon resource. addToMap creates the MapMarker once,
 * converting the position to Baidu coordinates. setPosition either builds and adds the marker or
 * moves the existing one. remove takes it off the map and hides the info window. Subclasses change
 * the z-index through buildOptions, set their own anchors and may supply an info window.
 */
package com.didi.map.marker;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.map.BaseMapView;
import com.didi.map.MapMarker;
import com.didi.map.util.CoordinateConverterUtil;

public class BaseMarker {
    protected MapMarker marker; // 在百度地图上对应的Marker
    protected BaseMapView map; // 地图的引用
    protected MarkerOptions options = null;
    /**
     * The last position accepted by setPosition, kept in caller coordinates and used for its
     * 0.0001 degree threshold. The icon constructor leaves it null, so the first setPosition after
     * that constructor is never skipped.
     */
    private LatLng position;

    public BaseMarker(BaseMapView map) {
        this.map = map;
    }

    public BaseMarker(BaseMapView map, LatLng position) {
        this.map = map;
        this.position = position;
    }

    /**
     * buildOptions and the anchor getters are overridable, so a subclass override runs here before
     * the subclass constructor body and before its field initialisers.
     */
    public BaseMarker(BaseMapView map, LatLng position, int iconResId) {
        this.map = map;
        setIconResource(position, iconResId);
        // never true; only references the hotpatch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    private void setIconResource(LatLng position, int iconResId) {
        buildOptions(position, BitmapDescriptorFactory.fromResource(iconResId));
    }

    /**
     * With a null position the options carry no position, and addToMap refuses to add the marker
     * until setPosition supplies one.
     */
    protected void buildOptions(LatLng position, BitmapDescriptor descriptor) {
        if (position == null) {
            options = new MarkerOptions().icon(descriptor).anchor(getAnchorX(), getAnchorY());
        } else {
            options = new MarkerOptions().icon(descriptor).position(position).anchor(getAnchorX(), getAnchorY());
        }
    }

    /**
     * 添加Marker到地图
     *
     */
    public void addToMap() {
        // The marker is added only once and only when the options have a position whose latitude
        // is not exactly 0 and the view is alive; otherwise the call does nothing.
        if (marker == null && options != null && map != null
                && options.getPosition() != null && options.getPosition().latitude != 0
                && !map.isDestroyed()) {
            // Options keep unconverted coordinates, like positions passed to setPosition; only the
            // added marker gets converted ones.
            LatLng rawPosition = options.getPosition();
            marker = map.getMap().addMarker(options.position(CoordinateConverterUtil.toBaiduLatLng(rawPosition)));
            options.position(rawPosition);
            marker.setVisible(true);
        }
    }

    /**
     * 移动到最顶部
     */
    public void bringToTop() {
        if (marker != null) {
            marker.bringToTop();
        }
    }

    /**
     * 获取位置
     *
     */
    public LatLng getPosition() {
        if (marker != null) {
            return marker.getPosition();
        }
        return null;
    }

    /**
     * Default anchor is the icon centre (0.5, 0.5); subclasses override this, and it is read only
     * when options are built.
     */
    protected float getAnchorX() {
        return 0.5f;
    }

    protected float getAnchorY() {
        return 0.5f;
    }

    /**
     * Base createInfoWindow returns null, so nothing is shown unless a subclass supplies a window.
     */
    protected void showInfoWindow() {
        InfoWindow infoWindow = createInfoWindow();
        if (infoWindow != null) {
            map.getMap().showInfoWindow(infoWindow);
        }
    }

    protected InfoWindow createInfoWindow() {
        return null;
    }

    /**
     * Hides the map's info window whichever marker showed it.
     */
    protected void clearInfoWindow() {
        map.getMap().hideInfoWindow();
    }

    /**
     * 设置位置
     *
     */

    public void setPosition(LatLng position) {
        // A change under 0.0001 degrees on both axes (about 11 m of latitude) leaves both the
        // stored position and the map marker in place.
        if (this.position != null) {
            if (Math.abs(this.position.latitude - position.latitude) < 0.0001
                    && Math.abs(this.position.longitude - position.longitude) < 0.0001) {
                return;
            }
        }

        // Before the marker exists, the options are rebuilt with the new position and the old
        // icon, so the subclass z-index is applied again. addToMap may still refuse, but the
        // position is stored below either way.
        if (marker == null) {
            buildOptions(position, options.getIcon());
            addToMap();
        } else {
            // An existing marker is moved directly, and the point is converted here because
            // MapMarker passes it through unchanged.
            marker.setPosition(CoordinateConverterUtil.toBaiduLatLng(position));
        }

        this.position = position;
    }

    /**
     * 删除Marker
     */
    public void remove() {
        // Clearing the reference means a later setPosition rebuilds the options and adds a new
        // marker.
        if (marker != null) {
            marker.remove();
        }
        clearInfoWindow();
        marker = null;
    }

    /**
     * marker旋转角度
     */
    public void setRotation(float rotation) {
        if (marker != null) {
            marker.setRotate(rotation);
        }
    }

    /**
     * Compares by identity with the wrapped MapMarker; false if either side is null.
     */
    public boolean matches(MapMarker marker) {
        return marker != null && this.marker != null && this.marker == marker;
    }

    /**
     * Returns the map-side position, converted to Baidu coordinates, or null before the marker is
     * added, unlike the stored caller-side position.
     */
    protected LatLng getCurrentPosition() {
        if (marker != null) {
            return marker.getPosition();
        }
        return null;
    }
}
