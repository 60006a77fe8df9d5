/*
 * An abstract Android layout that wraps a Baidu map view and acts as the app's map entry point.
 * Each constructor calls init, which asks the subclass for a MapViewControl, takes its BaiduMap,
 * wraps it in a MapController and applies default layers and gestures. For each kind of map event
 * the class keeps a list of listeners. Adding the first one installs a single fan-out listener on
 * BaiduMap, and that listener hands each event to a snapshot copy of the list. Marker events are
 * turned into MapMarker wrappers through overlayMap, which MapController.addOverlayWrapper fills.
 * onDestroy sets a flag that most setters here and in MapController check, then drops the map
 * references.
 */
package com.didi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.didi.map.adapter.MapViewControl;
import com.didi.map.marker.LocationMarker;
import com.didi.sdk.location.LocationPerformer;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses only decide which MapViewControl to build. All listener plumbing, gesture defaults,
 * padding and lifecycle forwarding live here, and the same MapController instance is handed to
 * every caller through getMap.
 */
public abstract class BaseMapView extends LinearLayout implements MapProvider {

    private MapViewControl mapView;
    private BaiduMap baiduMap;
    private MapController map;

    private UiSettings uiSettings;
    private LocationMarker locationMarker;
    /**
     * Set to true by a self-removing load callback registered in init and never set back to false,
     * so it reports whether the map has finished loading at least once.
     */
    private boolean mapLoaded = false;
    private boolean doubleClickZoomEnabled = true;
    private boolean destroyed = false;
    private boolean locationFrozen = false;
    /**
     * Time in milliseconds of the last single-finger ACTION_DOWN that did not trigger a zoom. A
     * value of 0 means there is no pending first tap, because any real clock time minus 0 is far
     * above the timeout.
     */
    private long lastTouchTime = 0;
    /**
     * Longest gap in milliseconds between two ACTION_DOWN events that onInterceptTouchEvent still
     * counts as a double tap.
     */
    private final long doubleTapTimeout = 500;

    /**
     * Maps each Baidu Overlay returned by BaiduMap.addOverlay to the wrapper MapController created
     * for it. findMarkerOverlay relies on it to hand MapMarker objects, not raw Baidu markers, to
     * drag and click listeners.
     */
    private Map<Overlay, MapOverlay> overlayMap;
    /**
     * Each listener list is also the lock for its own add, remove and snapshot. Each list is fed
     * by exactly one fan-out listener set on BaiduMap.
     */
    private List<BaiduMap.OnMapTouchListener> touchListeners;
    private List<BaiduMap.OnMapClickListener> clickListeners;
    private List<BaiduMap.OnMapStatusChangeListener> statusChangeListeners;
    private List<MapController.MarkerDragListener> markerDragListeners;
    private List<BaiduMap.OnMapLoadedCallback> mapLoadedCallbacks;
    private List<BaiduMap.OnMapLongClickListener> longClickListeners;
    private List<MapController.MarkerClickListener> markerClickListeners;

    public BaseMapView(Context context) {
        super(context);
        init(context);
    }

    public BaseMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the superclass constructor chain, so createMapView runs before any subclass
     * field initializers. An override must not rely on the subclass's own fields.
     */
    public void init(Context context) {
        mapView = createMapView(context);

        baiduMap = mapView.getMap();
        map = new MapController(this, baiduMap);
        uiSettings = baiduMap.getUiSettings();

        overlayMap = new HashMap<>();

        touchListeners = new ArrayList<>();
        clickListeners = new ArrayList<>();
        statusChangeListeners = new ArrayList<>();
        markerDragListeners = new ArrayList<>();
        mapLoadedCallbacks = new ArrayList<>();
        longClickListeners = new ArrayList<>();
        markerClickListeners = new ArrayList<>();

        // A double click on the map animates one zoom level out around the current centre, for
        // example from zoom 15 to 14, unless setDoubleClickZoomEnabled(false) turned this off.
        // setAllGesturesEnabled switches that flag together with the gestures.
        map.setMapDoubleClickListener(new BaiduMap.OnMapDoubleClickListener() {
            @Override
            public void onMapDoubleClick(LatLng latLng) {
                if (doubleClickZoomEnabled) {
                    map.animateTo(MapStatusUpdateFactory.newLatLngZoom(baiduMap.getMapStatus().target,
                            map.currentMapStatus().zoom - 1));
                }
            }
        });
        // The Baidu view becomes this layout's only child here. Padding and size queries below go
        // to mapView, not to this layout.
        addView(mapView.getView());
        // Buildings, the Baidu heat map layer and the zoom buttons start switched off. Callers
        // must turn them on explicitly after construction.
        setBuildingsEnabled(false);
        setBaiduHeatMapEnabled(false);
        setZoomControlsEnable(false);

        // Overlooking and rotation are disabled here, and setAllGesturesEnabled reapplies the same
        // settings, so the map stays flat and north-up.
        configureGestures();

        // This is the first entry in mapLoadedCallbacks, so adding it also installs the fan-out
        // callback on BaiduMap. It removes itself from inside onMapLoaded, which is possible
        // because the fan-out iterates a copy of the list.
        addOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                removeOnMapLoadedCallback(this);
            }
        });
    }

    /**
     * Turns off overlooking and rotation only. Other gestures are left as they are.
     */
    private void configureGestures() {
        uiSettings.setOverlookingGesturesEnabled(false);
        uiSettings.setRotateGesturesEnabled(false);
    }

    @Override
    public MapController getMap() {
        return map;
    }

    public LocationMarker getLocationMarker() {
        return locationMarker;
    }

    /**
     * Enabling creates the location marker only once. Disabling removes it and drops the
     * reference, so enabling again later builds a new unpaused marker. locationFrozen keeps its
     * last value across this.
     */
    public void setMyLocationEnable(boolean isEnable) {
        if (!isEnable) {
            if (locationMarker != null) {
                locationMarker.remove();
                locationMarker = null;
            }
        } else {
            if (locationMarker == null) {
                locationMarker = new LocationMarker(this, null);
                locationMarker.setPaused(false);
                locationMarker.addToMap();
            }
        }
    }

    /**
     * Does nothing while no location marker exists. In that case the frozen flag is not recorded
     * either, and a later marker starts unpaused.
     */
    public void setShowMyLocationFrozen(boolean show) {
        if (locationMarker != null) {
            locationMarker.setPaused(show);
            locationFrozen = show;
        }
    }

    public boolean isShowMyLocationFrozen() {
        return locationFrozen;
    }

    public BaseMapView enableMyLocation(boolean isEnable) {
        setMyLocationEnable(isEnable);
        return this;
    }

    /**
     * 设置地图是否显示指南针。
     *
     * @param enabled true表示开启，false表示关闭。
     */
    public void setCompassEnabled(boolean enabled) {
        if (!isDestroyed()) {
            uiSettings.setCompassEnabled(enabled);
        }
    }


    /**
     * 是否开启地图图层中的实时交通图，可用于显示交通路况
     *
     * @param enabled true表示开启，false表示关闭。
     */
    public void setTrafficEnabled(boolean enabled) {
        map.setTrafficLayer(enabled);
    }

    /**
     * 设置是否显示百度地图楼块标志
     *
     * @param enabled true显示楼块标志，false不显示楼块标志
     */
    public void setBuildingsEnabled(boolean enabled) {
        map.setBuildingLayer(enabled);
    }

    /**
     * 设置地图平移、缩放手势和双击手势是否可用，俯视和旋转手势始终关闭
     *
     * @param gesturesEnabled true表示开启，false表示关闭
     */
    public void setAllGesturesEnabled(boolean gesturesEnabled) {
        if (!isDestroyed()) {
            // This blanket switch comes first. configureGestures then forces overlooking and
            // rotation back off, and the double-click zoom-out follows the same flag.
            uiSettings.setAllGesturesEnabled(gesturesEnabled);
            configureGestures();
            setDoubleClickZoomEnabled(gesturesEnabled);
        }
    }

    /**
     * 开启百度热力图layer
     *
     * @param open true表示开启，false表示关闭
     */
    public void setBaiduHeatMapEnabled(boolean open) {
        map.setHeatMapEnabled(open);
    }

    /**
     * 是否开启地图缩放手势
     *
     * @param enable true表示开启，false表示关闭
     */
    public void setZoomGesturesEnabled(boolean enable) {
        if (!isDestroyed()) {
            uiSettings.setZoomGesturesEnabled(enable);
        }
    }

    /**
     * 标示了地图是否已加载完成；
     * 在使用对地图进行操作时，应注意此状态值的校验。
     *
     * @return true表示已加载完成；false表示尚未加载完成。
     */
    public boolean isMapLoaded() {
        return mapLoaded;
    }

    public boolean isDoubleClickZoomEnabled() {
        return doubleClickZoomEnabled;
    }

    public BaseMapView setDoubleClickZoomEnabled(boolean enable) {
        doubleClickZoomEnabled = enable;
        return this;
    }

    public void setZoomControlsEnable(boolean enable) {
        // After onDestroy, mapView is null and destroyed is true. These control and padding
        // methods then do nothing, and the padding getters below return 0.
        if (!isDestroyed() && mapView != null) {
            mapView.showZoomControls(enable);
        }
    }

    public void setScaleControlEnable(boolean enable) {
        if (!isDestroyed() && mapView != null) {
            mapView.showScaleControl(enable);
        }
    }

    public void setMapPadding(int left, int top, int right, int bottom) {
        if (!isDestroyed() && mapView != null) {
            mapView.setPadding(left, top, right, bottom);
        }
    }

    public int getMapPaddingTop() {
        if (!isDestroyed() && mapView != null) {
            return mapView.getPaddingTop();
        }
        return 0;
    }

    public int getMapPaddingBottom() {
        if (!isDestroyed() && mapView != null) {
            return mapView.getPaddingBottom();
        }
        return 0;
    }

    public int getMapPaddingLeft() {
        if (!isDestroyed() && mapView != null) {
            return mapView.getPaddingLeft();
        }
        return 0;
    }

    public int getMapPaddingRight() {
        if (!isDestroyed() && mapView != null) {
            return mapView.getPaddingRight();
        }
        return 0;
    }


    /**
     * 注册地图touch回调函数
     *
     * @param onMapTouchListener touch回调函数
     */
    public void addOnMapTouchListener(final BaiduMap.OnMapTouchListener onMapTouchListener) {
        if (null == onMapTouchListener) {
            throw new RuntimeException("onMapTouchListener cannot be null.");
        }

        // Registration holds the list's lock while it installs the fan-out and adds the listener.
        // Dispatch only holds the lock briefly inside toArraySnapshot.
        synchronized (touchListeners) {
            // The fan-out is installed only when the list is empty. It is installed again after
            // every listener has been removed and a new one is added.
            if (0 == touchListeners.size()) {
                baiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                    @Override
                    public void onTouch(MotionEvent motionEvent) {
                        Object[] array = toArraySnapshot(touchListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                BaiduMap.OnMapTouchListener listener = (BaiduMap.OnMapTouchListener) obj;
                                listener.onTouch(motionEvent);
                            }
                        }
                    }
                });
            }

            // The same listener instance is never stored twice, so each one gets at most one call
            // per event.
            if (touchListeners.contains(onMapTouchListener)) {
                return;
            }

            // Touch and click listeners are inserted at the front, so the most recently added one
            // is called first. The status, drag, marker-click, loaded and long-click lists append,
            // so their oldest listener is called first.
            touchListeners.add(0, onMapTouchListener);
        }
    }

    /**
     * 去除地图touch回调函数注册
     *
     * @param onMapTouchListener touch回调函数
     */
    public void removeOnMapTouchListener(BaiduMap.OnMapTouchListener onMapTouchListener) {
        if (null == onMapTouchListener) {
            throw new RuntimeException("onMapTouchListener cannot be null.");
        }

        synchronized (touchListeners) {
            touchListeners.remove(onMapTouchListener);
        }
    }

    /**
     * 注册地图点击回调函数
     *
     * @param onMapClickListener 地图点击回调函数
     */
    public void addOnMapClickListener(final BaiduMap.OnMapClickListener onMapClickListener) {
        if (null == onMapClickListener) {
            throw new RuntimeException("onMapClickListener cannot be null.");
        }

        synchronized (clickListeners) {
            if (0 == clickListeners.size()) {
                baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latLng) {
                        Object[] array = toArraySnapshot(clickListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                BaiduMap.OnMapClickListener listener = (BaiduMap.OnMapClickListener) obj;
                                listener.onMapClick(latLng);
                            }
                        }
                    }

                    // Every registered listener sees the POI click. The result is true if any of
                    // them returned true, because |= does not stop early: returns false, true,
                    // false give true.
                    @Override
                    public boolean onMapPoiClick(MapPoi mapPoi) {
                        Object[] array = toArraySnapshot(clickListeners);
                        boolean res = false;
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                BaiduMap.OnMapClickListener listener = (BaiduMap.OnMapClickListener) obj;
                                res |= listener.onMapPoiClick(mapPoi);
                            }
                        }
                        return res;
                    }
                });
            }

            if (clickListeners.contains(onMapClickListener)) {
                return;
            }

            clickListeners.add(0, onMapClickListener);
        }
    }

    /**
     * 去除地图点击回调函数注册
     *
     * @param onMapClickListener 地图点击回调函数
     */
    public void removeOnMapClickListener(BaiduMap.OnMapClickListener onMapClickListener) {
        if (null == onMapClickListener) {
            throw new RuntimeException("onMapClickListener cannot be null.");
        }

        synchronized (clickListeners) {
            clickListeners.remove(onMapClickListener);
        }
    }

    /**
     * 注册地图状态变化回调函数
     *
     * @param onMapStatusChangeListener 地图状态变化回调函数
     */
    public void addOnMapStatusChangeListener(final BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener) {
        if (null == onMapStatusChangeListener) {
            throw new RuntimeException("onMapStatusChangeListener cannot be null.");
        }

        // Unlike the other add methods, this list is checked and added to without taking its lock.
        // Removal and snapshotting do lock it.
        if (0 == statusChangeListeners.size()) {

            baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
                @Override
                public void onMapStatusChangeStart(MapStatus mapStatus) {
                    Object[] array = toArraySnapshot(statusChangeListeners);
                    if (null != array && 0 < array.length) {
                        for (Object obj : array) {
                            BaiduMap.OnMapStatusChangeListener listener = (BaiduMap.OnMapStatusChangeListener) obj;
                            listener.onMapStatusChangeStart(mapStatus);
                        }
                    }
                }

                // This two-argument start event has no @Override. Listeners receive it through
                // their one-argument onMapStatusChangeStart, so the reason value is not passed on.
                public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
                    Object[] array = toArraySnapshot(statusChangeListeners);
                    if (null != array && 0 < array.length) {
                        for (Object obj : array) {
                            BaiduMap.OnMapStatusChangeListener listener = (BaiduMap.OnMapStatusChangeListener) obj;
                            listener.onMapStatusChangeStart(mapStatus);
                        }
                    }
                }

                @Override
                public void onMapStatusChange(MapStatus mapStatus) {
                    Object[] array = toArraySnapshot(statusChangeListeners);
                    if (null != array && 0 < array.length) {
                        for (Object obj : array) {
                            BaiduMap.OnMapStatusChangeListener listener = (BaiduMap.OnMapStatusChangeListener) obj;
                            listener.onMapStatusChange(mapStatus);
                        }
                    }
                }

                @Override
                public void onMapStatusChangeFinish(MapStatus mapStatus) {
                    Object[] array = toArraySnapshot(statusChangeListeners);
                    if (null != array && 0 < array.length) {
                        for (Object obj : array) {
                            BaiduMap.OnMapStatusChangeListener listener = (BaiduMap.OnMapStatusChangeListener) obj;
                            listener.onMapStatusChangeFinish(mapStatus);
                        }
                    }
                }
            });
        }

        if (statusChangeListeners.contains(onMapStatusChangeListener)) {
            return;
        }

        statusChangeListeners.add(onMapStatusChangeListener);
    }

    /**
     * 去除地图状态变化回调函数注册
     *
     * @param onMapStatusChangeListener 地图状态变化回调函数
     */
    public void removeOnMapStatusChangeListener(BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener) {
        if (null == onMapStatusChangeListener) {
            throw new RuntimeException("onMapStatusChangeListener cannot be null.");
        }

        synchronized (statusChangeListeners) {
            statusChangeListeners.remove(onMapStatusChangeListener);
        }
    }

    /**
     * 注册覆盖物拖动回调函数
     *
     * @param onMarkerDragListener 覆盖物拖动回调函数
     */
    public void addOnMarkerDragListener(final MapController.MarkerDragListener onMarkerDragListener) {
        if (null == onMarkerDragListener) {
            throw new RuntimeException("onMarkerDragListener cannot be null.");
        }

        synchronized (markerDragListeners) {
            if (0 == markerDragListeners.size()) {
                baiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
                    @Override
                    public void onMarkerDrag(Marker mark) {
                        // A drag of a Baidu marker with no MapMarker wrapper in overlayMap is
                        // dropped before any listener runs. Only markers added through
                        // MapController.addOverlayWrapper or addMarker reach listeners.
                        MapMarker marker = findMarkerOverlay(mark);
                        if (marker == null) {
                            return;
                        }
                        Object[] array = toArraySnapshot(markerDragListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                MapController.MarkerDragListener listener = (MapController.MarkerDragListener) obj;
                                listener.onMarkerDrag(marker);
                            }
                        }
                    }

                    @Override
                    public void onMarkerDragEnd(Marker mark) {
                        MapMarker marker = findMarkerOverlay(mark);
                        if (marker == null) {
                            return;
                        }
                        Object[] array = toArraySnapshot(markerDragListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                MapController.MarkerDragListener listener = (MapController.MarkerDragListener) obj;
                                listener.onMarkerDragEnd(marker);
                            }
                        }
                    }

                    @Override
                    public void onMarkerDragStart(Marker mark) {
                        MapMarker marker = findMarkerOverlay(mark);
                        if (marker == null) {
                            return;
                        }
                        Object[] array = toArraySnapshot(markerDragListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                MapController.MarkerDragListener listener = (MapController.MarkerDragListener) obj;
                                listener.onMarkerDragStart(marker);
                            }
                        }
                    }
                });
            }

            if (markerDragListeners.contains(onMarkerDragListener)) {
                return;
            }

            markerDragListeners.add(onMarkerDragListener);
        }
    }

    /**
     * 去除覆盖物拖动回调函数注册
     *
     * @param onMarkerDragListener 覆盖物拖动回调函数
     */
    public void removeOnMarkerDragListener(MapController.MarkerDragListener onMarkerDragListener) {
        if (null == onMarkerDragListener) {
            throw new RuntimeException("onMarkerDragListener cannot be null.");
        }

        synchronized (markerDragListeners) {
            markerDragListeners.remove(onMarkerDragListener);
        }
    }

    /**
     * 注册覆盖物点击回调函数
     *
     * @param listener 覆盖物点击回调函数
     */
    public void addOnMarkerClickListener(final MapController.MarkerClickListener listener) {
        if (null == listener) {
            throw new RuntimeException("onMarkerClickListener cannot be null.");
        }

        synchronized (markerClickListeners) {
            if (0 == markerClickListeners.size()) {
                baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker mark) {
                        // Unwrapped markers give false straight away. Wrapped markers are passed
                        // to every listener in turn, and the booleans the listeners return are not
                        // used.
                        MapMarker marker = findMarkerOverlay(mark);
                        if (marker == null) {
                            return false;
                        }
                        Object[] array = toArraySnapshot(markerClickListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                MapController.MarkerClickListener listener = (MapController.MarkerClickListener) obj;
                                listener.onMarkerClick(marker);
                            }
                        }
                        // false is returned whatever the listeners do.
                        return false;
                    }
                });
            }

            if (markerClickListeners.contains(listener)) {
                return;
            }

            markerClickListeners.add(listener);
        }
    }

    /**
     * Looks up the wrapper by the Baidu Overlay key. It returns null when the overlay was never
     * registered or when its wrapper is a plain MapOverlay rather than a MapMarker.
     */
    private MapMarker findMarkerOverlay(Marker mark) {
        MapOverlay overlay = overlayMap.get(mark);
        if (overlay != null && overlay instanceof MapMarker) {
            return (MapMarker) overlay;
        }
        return null;
    }

    /**
     * 去除覆盖物点击回调函数注册
     *
     * @param listener 覆盖物点击回调函数
     */
    public void removeOnMarkerClickListener(MapController.MarkerClickListener listener) {
        if (null == listener) {
            throw new RuntimeException("onMarkerClickListener cannot be null.");
        }

        synchronized (markerClickListeners) {
            markerClickListeners.remove(listener);
        }
    }

    /**
     * 注册地图加载完成回调函数
     *
     * @param callback 地图加载完成回调函数
     */
    public void addOnMapLoadedCallback(final BaiduMap.OnMapLoadedCallback callback) {
        if (null == callback) {
            throw new RuntimeException("onMapLoadedCallback cannot be null.");
        }

        synchronized (mapLoadedCallbacks) {
            if (0 == mapLoadedCallbacks.size()) {
                baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        Object[] array = toArraySnapshot(mapLoadedCallbacks);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                BaiduMap.OnMapLoadedCallback callback = (BaiduMap.OnMapLoadedCallback) obj;
                                callback.onMapLoaded();
                            }
                        }
                    }
                });
            }

            // Adding an already-registered callback returns early. The fan-out was already
            // installed because the list cannot be empty in that case.
            if (mapLoadedCallbacks.contains(callback)) {
                return;
            }

            mapLoadedCallbacks.add(callback);
        }
    }

    /**
     * 去除地图加载完成回调函数注册
     *
     * @param callback 地图加载完成回调函数
     */
    public void removeOnMapLoadedCallback(BaiduMap.OnMapLoadedCallback callback) {
        if (null == callback) {
            throw new RuntimeException("onMapLoadedCallback cannot be null.");
        }

        synchronized (mapLoadedCallbacks) {
            mapLoadedCallbacks.remove(callback);
        }
    }

    /**
     * 注册地图长按回调函数
     *
     * @param listener 地图长按回调函数
     */
    public void addOnMapLongClickListener(final BaiduMap.OnMapLongClickListener listener) {
        if (null == listener) {
            throw new RuntimeException("onMapLongClickListener cannot be null.");
        }

        synchronized (longClickListeners) {
            if (0 == longClickListeners.size()) {
                baiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        Object[] array = toArraySnapshot(longClickListeners);
                        if (null != array && 0 < array.length) {
                            for (Object obj : array) {
                                BaiduMap.OnMapLongClickListener listener = (BaiduMap.OnMapLongClickListener) obj;
                                listener.onMapLongClick(latLng);
                            }
                        }
                    }
                });
            }

            if (longClickListeners.contains(listener)) {
                return;
            }

            longClickListeners.add(listener);
        }
    }

    /**
     * 去除地图长按回调函数注册
     *
     * @param listener 地图长按回调函数
     */
    public void removeOnMapLongClickListener(BaiduMap.OnMapLongClickListener listener) {
        if (null == listener) {
            throw new RuntimeException("onMapLongClickListener cannot be null.");
        }

        synchronized (longClickListeners) {
            longClickListeners.remove(listener);
        }
    }

    /**
     * 将onCreate生命周期传递给地图
     */
    public void onCreate(Context context, Bundle savedInstanceState) {
        // The lifecycle forwards here and in onResume, onPause and onSaveInstanceState dereference
        // mapView without a destroyed check. They are only valid before onDestroy, which nulls
        // mapView.
        mapView.onCreate(context, savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onDestroy() {

        // The flag is raised before the Baidu view is torn down. Guarded calls made from here on,
        // including those through MapController, then skip the map.
        destroyed = true;
        mapView.onDestroy();

        // MapController and uiSettings still hold their own references. Only the guards on
        // isDestroyed keep them from being used after this point.
        mapView = null;
        baiduMap = null;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onSaveInstanceState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-finger events, or events while zoom gestures are off, clear any pending first tap
        // and are handled normally.
        if (ev.getPointerCount() != 1 || !isZoomGesturesEnabled()) {
            lastTouchTime = 0;
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getActionMasked();
        // A second single-finger down within 500 ms of the first, for example at 1000 ms and then
        // 1300 ms, zooms in one level. Returning true intercepts the gesture so the children do
        // not get it.
        if (MotionEvent.ACTION_DOWN == action) {
            long currentTime = System.currentTimeMillis();
            // lastTouchTime is not updated on a successful double tap. A third down at 1450 ms is
            // still within 500 ms of 1000 ms and zooms again.
            if (currentTime - lastTouchTime < doubleTapTimeout) {
                map.animateTo(MapStatusUpdateFactory.zoomIn());
                return true;
            }
            lastTouchTime = currentTime;
        } else if (MotionEvent.ACTION_MOVE == action) {
            // Any movement cancels the pending first tap, so tap, drag, tap does not count as a
            // double tap.
            lastTouchTime = 0;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isZoomGesturesEnabled() {
        return uiSettings.isZoomGesturesEnabled();
    }

    /**
     * 放大地图缩放级别
     */
    public void zoomIn() {
        map.animateTo(MapStatusUpdateFactory.zoomIn());
    }

    /**
     * Jumps to the given level without animation. zoomTo below animates to the same kind of
     * target.
     */
    public void setZoomLevel(float level) {
        map.setMapStatusUpdate(MapStatusUpdateFactory.zoomTo(level));
    }

    public void zoomTo(float level) {
        map.animateTo(MapStatusUpdateFactory.zoomTo(level));
    }

    /**
     * Called once from init while the view is still being constructed. The returned control must
     * already provide a BaiduMap from getMap.
     */
    abstract MapViewControl createMapView(Context context);

    /**
     * Package-private so that MapController can record each overlay it creates. The marker drag
     * and click dispatch here reads the same map.
     */
    Map<Overlay, MapOverlay> getOverlayMap() {
        return overlayMap;
    }

    private Point getMapViewCenterPoint() {
        int width = mapView.getWidth();
        int height = mapView.getHeight();

        // Integer division rounds down. A 1081 by 1920 map view gives the point (540, 960).
        return new Point(width / 2, height / 2);
    }

    /**
     * Returns null for a null or empty collection, otherwise an array copy taken under the
     * collection's lock. Every dispatch loop checks for null and then iterates the copy. Listeners
     * may therefore add or remove listeners during a callback without disturbing the loop.
     */
    private Object[] toArraySnapshot(Collection c) {
        if (null == c) {
            return null;
        }

        Object[] res = null;
        synchronized (c) {
            if (c.size() > 0) {
                res = c.toArray();
            }
            return res;
        }
    }

    /**
     * Animates the camera to the last fix; does nothing before the first fix.
     */
    public void locateToMyLocation() {
        // LocationPerformer supplies the last fix. Its latitude and longitude are wrapped into a
        // Baidu LatLng for the camera move.
        LocationInfo location = LocationPerformer.getInstance().getLastLocation();
        if (location != null) {
            MapCameraUtils.moveTo(this, new LatLng(location.getLatitude(), location.getLongitude()), true);
        }
    }

    public void refreshLocation() {
        if (locationMarker != null) {
            locationMarker.refreshInfoWindow();
        }
    }

    /**
     * Returns false when either the location marker or the argument is null. Otherwise
     * LocationMarker.matches decides.
     */
    public boolean isMyLocationMarker(MapMarker marker) {
        if (locationMarker != null && marker != null) {
            return locationMarker.matches(marker);
        }
        return false;
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Does nothing after onDestroy, since mapView is null by then.
        if (!isDestroyed()) {
            mapView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

}
