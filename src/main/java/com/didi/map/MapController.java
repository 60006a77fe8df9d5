package com.didi.map;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapBaseIndoorMapInfo;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.didi.next.psnger.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around the BaiduMap of one BaseMapView. Most calls become no-ops once the owner is
 * destroyed. currentMapStatus, currentProjection, getIndoorMapInfo and isIndoorMapMode have no
 * such check and still call the map.
 */
public class MapController {

    private BaseMapView owner;
    private BaiduMap baiduMap;

    public MapController(BaseMapView baseMapView, BaiduMap bMap) {
        owner = baseMapView;
        baiduMap = bMap;
    }

    /**
     * Returns null after destroy or when the SDK returns null. Each call wraps the markers in new
     * MapMarker objects, which are not the instances stored in the owner's overlay map.
     */
    public List<MapMarker> findMarkers(LatLngBounds bounds) {
        if (owner.isDestroyed()) {
            return null;
        }
        List<Marker> bMarkers = baiduMap.getMarkersInBounds(bounds);
        if (bMarkers == null) {
            return null;
        }
        List<MapMarker> markerList = new ArrayList<>();
        for (Marker m : bMarkers) {
            markerList.add(new MapMarker(owner, m));
        }
        return markerList;
    }

    /**
     * 添加热力图layer
     *
     * @param overlay 热力图
     */
    public void addHeatMap(HeatMap overlay) {
        if (!owner.isDestroyed()) {
            baiduMap.addHeatMap(overlay);
        }
    }


    /**
     * 设置指南针的位置
     *
     * @param point 指南针的坐标
     */
    public void setCompassPosition(Point point) {
        if (!owner.isDestroyed()) {
            baiduMap.setCompassPosition(point);
        }
    }

    /**
     * 指定指南针的图标
     *
     * @param bitmap 指南针图标
     */
    public void setCompassIcon(Bitmap bitmap) {
        if (!owner.isDestroyed()) {
            baiduMap.setCompassIcon(bitmap);
        }
    }

    /**
     * show info window
     *
     * @param infoWin info window to show
     */
    public void showInfoWindow(InfoWindow infoWin) {
        LogUtil.i("showInfoWindow");
        if (!owner.isDestroyed()) {
            baiduMap.showInfoWindow(infoWin);
        }
    }

    /**
     * show an view as info window
     *
     * @param view     view as info window
     * @param position using this position as center point.
     * @param yOffset  y offset from position.
     */
    public void showInfoWindowWithOffset(View view, LatLng position, int yOffset) {
        if (!owner.isDestroyed()) {
            baiduMap.showInfoWindow(new InfoWindow(view, position, yOffset));
        }
    }

    /**
     * show an view as info window
     *
     * @param view     view as info window
     * @param position using this position as center point.
     */
    public void showInfoWindowAt(View view, LatLng position) {
        if (!owner.isDestroyed()) {
            baiduMap.showInfoWindow(new InfoWindow(view, position, 0));
        }
    }

    /**
     * @param bd          the icon to show
     * @param position    using this position as center point.
     * @param yOffset     y offset from position.
     * @param infoWinClik 点击infowindow时的监听器
     */
    public void showIconInfoWindow(BitmapDescriptor bd, LatLng position, int yOffset,
                                   InfoWindow.OnInfoWindowClickListener infoWinClik) {
        if (!owner.isDestroyed()) {
            baiduMap.showInfoWindow(new InfoWindow(bd, position, yOffset, infoWinClik));
        }
    }

    /**
     * 隐藏 info window
     */
    public void hideInfoWindow() {
        if (!owner.isDestroyed()) {
            baiduMap.hideInfoWindow();
        }
    }

    /**
     * 注册地图加载完成回调函数
     *
     * @param callback 地图加载完成回调函数
     */
    public void setMapLoadedCallback(final BaiduMap.OnMapLoadedCallback callback) {
        // This sets the map's loaded callback directly, taking the place of the dispatcher
        // BaseMapView installs at construction. After that, neither mapLoaded nor callbacks added
        // through addOnMapLoadedCallback are updated.
        if (!owner.isDestroyed()) {
            baiduMap.setOnMapLoadedCallback(callback);
        }
    }

    /**
     * 获取当前聚焦的室内图信息
     */
    public MapBaseIndoorMapInfo getIndoorMapInfo() {
        return baiduMap.getFocusedBaseIndoorMapInfo();
    }

    /**
     * 切换室内图楼层
     */
    public MapBaseIndoorMapInfo.SwitchFloorError switchIndoorFloor(String floor, String id) {
        // Returns null after destroy, so callers need a null check.
        return owner.isDestroyed() ? null : baiduMap.switchBaseIndoorMapFloor(floor, id);
    }

    /**
     * 判断当前地图是否处于室内图模式
     */
    public boolean isIndoorMapMode() {
        return baiduMap.isBaseIndoorMapMode();
    }

    /**
     * 注册地图双击回调函数
     *
     * @param listener 地图双击回调函数
     */
    public void setMapDoubleClickListener(final BaiduMap.OnMapDoubleClickListener listener) {
        // BaseMapView.init installs its zoom-out listener through here, and a later call replaces
        // it.
        if (!owner.isDestroyed()) {
            baiduMap.setOnMapDoubleClickListener(listener);
        }

    }

    /**
     * 设置地图状态，以动画效果更新地图状态。
     *
     * @param update 设置地图状态参数。
     */
    public void animateTo(MapStatusUpdate update) {
        if (!owner.isDestroyed()) {
            baiduMap.animateMapStatus(update);
        }
    }


    /**
     * @param on 是否开启地图图层中的实时交通图，可用于显示交通路况
     */
    public void setTrafficLayer(boolean on) {
        if (!owner.isDestroyed()) {
            baiduMap.setTrafficEnabled(on);
        }
    }

    public boolean isTrafficEnabled() {
        if (!owner.isDestroyed() && baiduMap != null) {
            return baiduMap.isTrafficEnabled();
        }
        // Reports false after destroy rather than the last state.
        return false;
    }

    /**
     * @param buildingsEnabled true显示楼块标志，false不显示楼块标志
     */
    public void setBuildingLayer(boolean buildingsEnabled) {
        if (!owner.isDestroyed()) {
            baiduMap.setBuildingsEnabled(buildingsEnabled);
        }
    }

    public void setHeatMapEnabled(boolean on) {
        if (!owner.isDestroyed()) {
            baiduMap.setBaiduHeatMapEnabled(on);
        }
    }

    /**
     * 设置地图状态，定位地图至指定状态。
     *
     * @param update 描述地图状态更新的参数，可由MapStatusUpdateFactory创建。
     */
    public final void setMapStatusUpdate(MapStatusUpdate update) {
        if (!owner.isDestroyed()) {
            baiduMap.setMapStatus(update);
        }
    }

    public final MapStatus currentMapStatus() {
        return baiduMap.getMapStatus();
    }

    /**
     * add a marker;
     *
     * @param markerOptions marker options.
     */
    public final MapMarker addMarker(OverlayOptions markerOptions) {
        // Options that produce a non-Marker overlay throw ClassCastException here. Returns null
        // after destroy.
        return (MapMarker) addOverlayWrapper(markerOptions);
    }

    /**
     * add an overlay
     *
     * @param overlayOptions overlay options.
     */
    public final MapOverlay addOverlayWrapper(OverlayOptions overlayOptions) {
        // Every overlay added here is registered in the owner's overlay map, which is how marker
        // click and drag events find their MapMarker. Overlays added any other way are not found
        // there.
        if (owner.isDestroyed()) {
            return null;
        }
        Overlay storable = baiduMap.addOverlay(overlayOptions);
        MapOverlay overlay;
        if (storable instanceof Marker) {
            overlay = new MapMarker(owner, (Marker) storable);
        } else {
            overlay = new MapOverlay(owner, storable);
        }
        owner.getOverlayMap().put(storable, overlay);
        return overlay;
    }

    /**
     * get Projection.
     */
    /**
     * Lays the map out and draws it again, e.g. after views around it came back.
     */
    public void refresh() {
        if (!owner.isDestroyed()) {
            owner.requestLayout();
            owner.invalidate();
        }
    }

    public final Projection currentProjection() {
        return baiduMap.getProjection();
    }

    public interface MarkerDragListener {
        /**
         * 拖拽中
         *
         * @param marker 被拖拽的 mark
         */
        void onMarkerDrag(final MapMarker marker);

        /**
         * 拖拽结束
         *
         * @param marker 拖拽结束的 mark
         */
        void onMarkerDragEnd(final MapMarker marker);

        /**
         * 开始拖拽
         *
         * @param marker 开始拖拽的 mark
         */
        void onMarkerDragStart(final MapMarker marker);
    }

    /**
     * BaseMapView calls this for each registered listener and ignores the returned value.
     */
    public interface MarkerClickListener {
        /**
         * @param marker 被点击的 marker
         */
        boolean onMarkerClick(final MapMarker marker);
    }

}
