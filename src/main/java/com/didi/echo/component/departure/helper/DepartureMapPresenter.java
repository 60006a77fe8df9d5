/*
 * Keeps a pickup point in step with the Baidu map centre. After attachOverlay registers map,
 * location, foreground and network listeners, a movement that leaves the last stable centre marks
 * the map unstable and starts a one-second timer. When movement ends, through the finish callback
 * or the timer, the centre is reverse-queried with an AddressRequest, and results reach the
 * DepartureListener through MainHandler. A sequence counter, raised when such a movement begins,
 * when each request is created and on detach, lets a request tell that it has been overtaken.
 * Static pending fields carry a target point, an address and a wait-for-location flag across
 * presenters; they are resolved when the map loads or a fix arrives.
 */
package com.didi.echo.component.departure.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.stationpool.marker.StationPoolOverlay;
import com.didi.echo.component.departure.overlay.DepartureCriteria;
import com.didi.echo.component.departure.overlay.DepartureOverlay;
import com.didi.echo.component.departure.helper.request.AddressRequest;
import com.didi.echo.component.departure.helper.request.AddressRequestFactory;
import com.didi.echo.component.departure.model.AddressSelection;
import com.didi.echo.component.departure.model.DapartureAddressesModel;
import com.didi.echo.component.departure.recommend.RecommendMarkerManager;
import com.didi.echo.component.departure.util.GeoUtil;
import com.didi.echo.component.departure.util.LogUtil2;
import com.didi.map.BaseMapView;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.app.ForegroundTracker;
import com.didi.sdk.location.LocationListeners;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.util.AppUtil;
import com.didi.sdk.util.MainHandler;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class DepartureMapPresenter implements DepartureMapView {


    /**
     * Supplies listener registration and city data. The constructor adds the touch and loaded
     * callbacks once; the status listener is added on each attach and removed on detach.
     */
    public interface MapSupport {
        /**
         * 监听地图移动，移动结束
         */
        void addMapStatusListener(BaiduMap.OnMapStatusChangeListener mapStatusListener);

        void removeMapStatusListener(BaiduMap.OnMapStatusChangeListener mapStatusListener);

        /**
         * 监听地图点击，点击结束，注意是地图上的layout的监听，非map监听
         */
        void addMapTouchListener(BaiduMap.OnMapTouchListener mapTouchListener);

        void removeMapTouchListener(BaiduMap.OnMapTouchListener mapTouchListener);

        void addMapLoadedCallback(BaiduMap.OnMapLoadedCallback mapLoadedCallback);

        void removeMapLoadedCallback(BaiduMap.OnMapLoadedCallback mapLoadedCallback);

        /**
         * 当前城市id
         */
        int getCityId();

        /**
         * 当前城市名字
         */
        String getCityName();

    }

    private BaseMapView mapView;


    private DepartureOverlay overlay;

    private DepartureQuery config;

    private DepartureListener listener;

    private Context context;

    private RelativeLayout overlayView;

    /**
     * Set through setLocating, and by the change handlers on a user-driven move; while true,
     * checkDriftAndRelocate does nothing.
     */
    private boolean locating;

    /**
     * Whether an answer has already moved the map to a default-recommended point; only
     * resetRecommend clears it, and until then later answers snap to the nearest marker instead.
     */
    private boolean recommended = false;

    /**
     * Last known connectivity, which NetworkReceiver compares against to spot a
     * disconnected-to-connected change.
     */
    private boolean networkConnected = false;

    /**
     * Most callbacks read this so that events after detach are ignored; attachOverlay returns
     * early while it is true.
     */
    private boolean attached = false;

    private MapEventListener mapEventListener;

    private NetworkReceiver networkReceiver;

    /**
     * Starts at -1. The callback's getRequestSequence reads the live value, so any later increment
     * makes it differ from the sequence a request was created with.
     */
    private AtomicInteger requestSequence;

    private boolean mapStable;//地图是否稳定
    /**
     * A java.util.Timer, so its checks and any forced address request run on the timer's own
     * thread.
     */
    private Timer stableTimer;//地图稳定检测时间
    private AddressRequest addressRequest;

    /**
     * -1 means no timer is pending, and the timer then skips its check.
     */
    private Long lastMapChangeTime;//上次地图变化时间

    /**
     * Drift baseline: set from the first fix, then moved only when drift exceeds
     * DRIFT_DISTANCE_METERS.
     */
    private LatLng lastLocation;

    private boolean touching;//地图是否正在被点击(松开点击事件触发onMapTouchEnd)

    /**
     * Written by onStateChanged with the time the app went to the background; reset to -1 by
     * attachOverlay and after each return to the foreground.
     */
    private long lastTouchUpTime;

    private MapSupport mapSupport;

    private final RecommendMarkerManager markerController;

    private final StationPoolOverlay stationPool;

    /**
     * Last zoom seen at 15 or above, or set by setZoom; 0 stops the first zoom change from
     * refreshing markers.
     */
    private float zoom;

    /**
     * Static, so this pending state is shared by every presenter and outlives each one.
     */
    private static LatLng pendingLatLng;

    /**
     * While true, the change and stable handlers ignore movement; onLocation or onMapLoaded clear
     * it once they centre on the fix.
     */
    private static boolean pendingLocate;//是否正在等待定位结果

    private static Address pendingAddress;

    public static String tag = "departure";

    /***
     * 偏移30米以上，重新定位
     */
    private static final double DRIFT_DISTANCE_METERS = 30;

    /***
     * 在后台180s以上后回到前台，重新定位
     */
    private static final long AUTO_LOCATE_DELAY_MS = 180 * 1000;

    private static final boolean DEBUG = false;

    /**
     * Bound to the looper of the thread that builds the presenter, so moveMapTo calls made from
     * the timer thread run there.
     */
    private Handler handler;

    /**
     * The touch and loaded callbacks added here are not removed by detach, which is why their
     * handlers check attached.
     */
    private DepartureMapPresenter(Context context, BaseMapView mapView, MapSupport support) {
        this.context = context.getApplicationContext();
        mapEventListener = new MapEventListener();
        requestSequence = new AtomicInteger(-1);
        networkReceiver = new NetworkReceiver();//网络状态变化监听
        mapStable = true;
        lastMapChangeTime = -1L;
        touching = false;
        lastTouchUpTime = -1L;

        if (mapView == null) {
            throw new RuntimeException("mapView must not be null.");
        }
        if (support == null) {
            throw new RuntimeException("support must not be null.");
        }
        this.mapSupport = support;
        this.mapSupport.addMapLoadedCallback(mapEventListener);
        this.mapSupport.addMapTouchListener(mapEventListener);

        this.mapView = mapView;
        markerController = new RecommendMarkerManager(mapView);
        stationPool = new StationPoolOverlay(mapView);
        // Resets the shared static flag, so a new presenter never inherits an older one's wait for
        // a fix.
        pendingLocate = false;
        handler = new Handler();
    }

    public static DepartureMapPresenter create(Context context, BaseMapView mapView, MapSupport support) {
        return new DepartureMapPresenter(context, mapView, support);
    }

    /**
     * Seeds the zoom baseline; with a nonzero value, the next finish at a different zoom of 15 or
     * more refreshes markers.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public static void setPendingLatLng(LatLng latLng) {
        pendingLatLng = latLng;
    }

    public static Address getPendingAddress() {
        return pendingAddress;
    }

    /**
     * Storing an address ends any wait for a fix, so the map will not later jump to the user's
     * position.
     */
    public static void setPendingAddress(Address pendingAddress) {
        DepartureMapPresenter.pendingAddress = pendingAddress;
        pendingLocate = false;
    }

    /**
     * Repeated calls while attached are ignored. The first centre is chosen in this order:
     * pendingLatLng, then the saved selection's point, then the cached fix. With none of these, or
     * before the map has loaded, pendingLocate is set so that onLocation or onMapLoaded centre the
     * map later.
     */
    @Override
    public synchronized void attachOverlay(final RelativeLayout overlayView, DepartureQuery config, DepartureListener listener) {
        if (attached) {
            return;
        }
        if (overlayView == null) {
            throw new RuntimeException("mapOverlay must not be null.");
        }
        if (config == null) {
            throw new RuntimeException("config must not be null.");
        }
        this.overlayView = overlayView;
        this.attached = true;
        this.config = config;
        this.listener = listener;
        this.lastTouchUpTime = -1;

        // An enabled config starts a fresh session: dropping the saved selection and pending point
        // makes the choice below fall through to the cached fix.
        if (config.isEnabled()) {
            DepartureAddressManager.getInstance().clearSettings();
            pendingLatLng = null;
        }


        // Taken before the receiver is registered, so a broadcast that only reports the current
        // state is not treated as a reconnect.
        networkConnected = AppUtil.isNetworkAvailable(context);
        registerListeners();
        createOverlay();

        if (isMapLoaded()) {
            if (pendingLatLng != null) {
                // Drops the saved selection so it cannot override the explicit pending point.
                DepartureAddressManager.getInstance().clearSettings();
                moveMapTo(pendingLatLng, false);
                pendingLatLng = null;
            } else {
                AddressSelection setting = DepartureAddressManager.getInstance().getSettings();
                if (setting != null && setting.getLatLng() != null) {
                    moveMapTo(setting.getLatLng(), false);
                } else if (LocationPerformer.getInstance().getLastLocation() != null) {
                    locateToCurrent(false);
                } else {
                    pendingLocate = true;
                }
            }
        } else {
            pendingLocate = true;
        }
    }

    public void setSelectionListener(StationPoolOverlay.SelectionListener listener) {
        stationPool.setSelectionListener(listener);
    }


    /**
     * Markers are cleared even when not attached. Raising the sequence overtakes any request still
     * in flight, and the static pending state is cleared so a later attach starts fresh.
     */
    @Override
    public synchronized void detach() {

        if (markerController != null) {
            markerController.resetMarkers();
        }
        if (stationPool != null) {
            stationPool.clearMarkers();
        }

        if (!attached) {
            return;
        }

        attached = false;
        pendingLocate = false;
        pendingLatLng = null;
        unregisterListeners();
        requestSequence.getAndIncrement();//从-1开始作为全局序列增长器
        hideOverlay();
        cancelStableTimer();
        destroyOverlay();
    }

    public void clearMarkers() {
        if (markerController != null) {
            markerController.resetMarkers();
        }
    }

    /**
     * Posted through handler, so it runs on that looper whichever thread calls it. The update is
     * skipped only when attached and already on the point; GCJ-02 input is converted to Baidu
     * coordinates first.
     */
    @Override
    public void moveMapTo(final LatLng latLng, final boolean animate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GeoUtil.isSamePoint(latLng, getMapCenter()) || !isAttached()) {
                    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(CoordinateConverterUtil.toBaiduLatLng(latLng));
                    if (animate) {
                        mapView.getMap().animateTo(mapUpdate);
                    } else {
                        mapView.getMap().setMapStatusUpdate(mapUpdate);
                    }
                }

            }
        });

    }

    /**
     * Like moveMapTo, but it also moves when only the zoom differs; getZoom returns 0 without a
     * map status, so any nonzero target then counts as different.
     */
    @Override
    public void moveMapToZoom(final LatLng latLng, final boolean animate, final float zoom) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!GeoUtil.isSamePoint(latLng, getMapCenter()) || zoom != getZoom() || !isAttached()) {
                    MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(CoordinateConverterUtil.toBaiduLatLng(latLng), zoom);
                    if (animate) {
                        mapView.getMap().animateTo(mapUpdate);
                    } else {
                        mapView.getMap().setMapStatusUpdate(mapUpdate);
                    }
                }
            }
        });

    }

    /**
     * Runs the end-of-movement step directly; the stable timer calls it from its own thread, and
     * NetworkReceiver calls it on reconnect.
     */
    @Override
    public void forceMapStable() {
        mapEventListener.onMapStable();
    }

    /**
     * Ignored while detached; without an overlay the criteria are kept in config, which
     * createOverlay reads.
     */
    @Override
    public void showOverlayData(DepartureCriteria criteria) {
        if (!isAttached()) {
            return;
        }
        if (overlay != null) {
            overlay.show(criteria);
        } else {
            // 缓存最新的数据
            config.setCriteria(criteria);
        }
    }

    @Override
    public void hideOverlay() {
        if (overlay != null) {
            overlay.hide();
        }
    }

    @Override
    public boolean isOverlayShowing() {
        return overlay != null ? overlay.isShowing() : false;
    }



    private void onMapTouchEnd() {
        if (overlay == null) {
        }
    }

    private void onMapMoveStart() {
        if (overlay != null) {
        }
    }


    /**
     * Lifts the map's centre, where the pickup pin stands, by this many pixels; 0 puts it back in the middle.
     */
    public void setCenterOffset(float offset) {
        mapView.setMapPadding(0, 0, 0, (int) offset);
    }

    public StationPoolOverlay getStationPool() {
        return stationPool;
    }


    public RecommendMarkerManager getMarkerController() {
        return markerController;
    }

    /**
     * 获取地图中心点位置
     */
    @Override
    public LatLng getMapCenter() {
        // The map status is in BD-09 and is converted back to GCJ-02 to match moveMapTo input; the
        // result is null when the map has no status yet.
        MapStatus mapStatus = mapView.getMap().currentMapStatus();
        if (mapStatus == null) return null;
        return CoordinateConverterUtil.bd09ToGcj02(mapStatus.target);
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void locateToCurrent(boolean animate) {
        // Uses the cached fix rather than asking for a new one; without a fix nothing moves.
        LocationInfo info = LocationPerformer.getInstance().getLastLocation();
        if (info == null)
            return;
        LatLng latLng = new LatLng(info.getLatitude(), info.getLongitude());
        moveMapTo(latLng, animate);
    }

    @Override
    public void clearSession() {
        DepartureAddressManager.getInstance().clearSettings();
    }

    @Override
    public void setLocating(boolean locating) {
        this.locating = locating;
    }

    @Override
    public boolean isLocating() {
        return locating;
    }

    public void resetRecommend() {
        // Lets the next successful answer move to a default-recommended point again.
        recommended = false;
    }

    /**
     * Listener callbacks are always posted to the main thread, because requests can start on the
     * stable-timer thread. An answer posted before a detach is dropped when it runs after it.
     */
    private void notifyLoading() {
        if (listener != null) {
            MainHandler.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPoiLoading();
                }
            });
        }
    }

    private void notifyFailed() {
        if (listener != null) {
            MainHandler.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onPoiFailed();
                }
            });
        }
    }

    private void notifyCleared() {
        if (listener != null) {
            MainHandler.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!attached) return;
                    listener.onPoiCleared();
                }
            });
        }
    }

    private void notifyLoaded(final AddressSelection setting) {
        if (listener != null) {
            MainHandler.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!attached) return;
                    listener.onPoiLoaded(setting);
                }
            });
        }
    }

    /**
     * One object serves map load, status, touch, foreground and location events, and drives the
     * unstable-to-stable cycle that ends in requestAddress.
     */
    class MapEventListener implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapTouchListener,
            ForegroundTracker.StateListener, LocationListeners.LocationUpdateListener {

        //地图稳定后最后一次位置
        private LatLng lastStablePosition = null;

        /**
         * Each fix first resolves a pending locate, then checks drift; nothing happens before the
         * map has loaded.
         */
        @Override
        public void onLocation(LocationInfo locationInfo) {
            //如果页面执行了detach方法，就不响应任何事件
            if (!attached) return;
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }
            if (!isMapLoaded()) {
                return;
            }
            if (pendingLocate) {//定位成功后移动到我的位置
                DepartureMapPresenter.pendingLocate = false;
                locateToCurrent(false);
            }
            checkDriftAndRelocate();
        }

        /**
         * Covers a fix that arrived before the map loaded; without a cached fix, pendingLocate
         * stays set for onLocation.
         */
        @Override
        public void onMapLoaded() {
            //如果页面执行了detach方法，就不响应任何事件
            if (!attached) return;
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }
            if (pendingLocate && isMapLoaded()) {
                DepartureMapPresenter.pendingLocate = false;
                locateToCurrent(false);
            }
        }

        /**
         * A cycle starts only if the map was stable and its centre has left the last stable
         * position. Only a user touch sets locating and reports loading, so programmatic moves
         * stay silent. lastMapChangeTime is refreshed on every call, so the timer waits for a full
         * quiet second.
         */
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            LogUtil.i("public void onMapStatusChangeStart(MapStatus mapStatus)");
            //如果页面执行了detach方法，就不响应任何事件
            if (!attached) return;
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }
            if (pendingLocate) {//定位成功后移动到我的位置
                return;
            }
            // Example: stable at A, the user drags. The sequence goes from n to n+1, mapStable
            // becomes false, loading is posted and the timer starts; further calls skip this block
            // until onMapStable.
            if (mapStable && (lastStablePosition == null || !GeoUtil.isSamePoint(lastStablePosition, getMapCenter()))) {
                requestSequence.getAndIncrement();

                mapStable = false;
                if (touching) {
                    if (!isLocating()) {
                        setLocating(true);
                        DepartureAddressManager.getInstance().setFirstQuery(false);
                    }
                    notifyLoading();
                    onMapMoveStart();
                }

                startStableTimer();
            }
            lastMapChangeTime = System.currentTimeMillis();
        }

        /**
         * Same steps as onMapStatusChangeStart; the reason argument is unused.
         */
        public void onMapStatusChangeStartReason(MapStatus mapStatus, int i) {
            LogUtil.i("public void onMapStatusChangeStart(MapStatus mapStatus,int)");
            //如果页面执行了detach方法，就不响应任何事件
            if (!attached) return;
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }
            if (pendingLocate) {//定位成功后移动到我的位置
                return;
            }
            if (mapStable && (lastStablePosition == null || !GeoUtil.isSamePoint(lastStablePosition, getMapCenter()))) {
                requestSequence.getAndIncrement();

                mapStable = false;
                if (touching) {

                    if (!isLocating()) {
                        setLocating(true);
                        DepartureAddressManager.getInstance().setFirstQuery(false);
                    }
                    notifyLoading();
                    onMapMoveStart();
                }

                startStableTimer();
            }
            lastMapChangeTime = System.currentTimeMillis();
        }

        /**
         * Repeats the start check, so whichever of the change callbacks comes first begins the
         * cycle; during a drag, later calls only refresh lastMapChangeTime.
         */
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            //如果页面执行了detach方法，就不响应任何事件
            if (!attached) return;
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }
            if (pendingLocate) {//定位成功后移动到我的位置
                return;
            }
            if (mapStable && (lastStablePosition == null || !GeoUtil.isSamePoint(lastStablePosition, getMapCenter()))) {
                requestSequence.getAndIncrement();

                mapStable = false;
                if (touching) {

                    if (!isLocating()) {
                        setLocating(true);
                        DepartureAddressManager.getInstance().setFirstQuery(false);
                    }
                    notifyLoading();
                    onMapMoveStart();
                }

                startStableTimer();
            }
            lastMapChangeTime = System.currentTimeMillis();
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Marker handling runs on every finish, before the stability check. Below zoom 15 the
            // markers are cleared and the baseline is kept. Example: baseline 0, a finish at 16
            // only stores 16; a next finish at 17 refreshes the markers and stores 17.
            if (mapStatus.zoom < 15f) {
                markerController.resetMarkers();
            } else if (zoom != mapStatus.zoom) {
                if (zoom != 0) {
                    markerController.refreshIfNeeded(DepartureMapPresenter.this);
                }
                zoom = mapStatus.zoom;
            }

            // A finish ends the cycle at once instead of waiting for the timer.
            if (mapStable) {
                return;
            }
            onMapStable();
        }

        /**
         * The early returns leave mapStable false and the timer running, so the timer retries each
         * second until a fix exists and no locate is pending. Otherwise it records the centre,
         * marks the map stable, stops the timer and requests the address.
         */
        private void onMapStable() {
            LogUtil2.error(tag, "onMapStable 反查解析crash版本标记时间2016-10-9");

            if (!attached) return;
            if (pendingLocate) {//定位成功后移动到我的位置
                return;
            }
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }

            lastStablePosition = getMapCenter();
            mapStable = true;
            cancelStableTimer();
            requestAddress();
        }

        @Override
        public void onTouch(MotionEvent motionEvent) {
            // touching is tracked even while detached, because this listener stays registered from
            // the constructor on.
            if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                    || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                touching = false;
                onMapTouchEnd();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
            }

            //如果页面执行了detach方法，就不响应任何事件
            if (!attached) return;
        }

        @Override
        public void onStateChanged(int state) {
            // 1: 回到前台, 0: 进入后台
            if (state == 1) {
                if (lastTouchUpTime > 0) {
                    if (System.currentTimeMillis() - lastTouchUpTime >= AUTO_LOCATE_DELAY_MS) {
                        locateToCurrent(true);
                    }
                    lastTouchUpTime = -1;
                }
            } else if (state == 0) {
                if (lastTouchUpTime <= 0) {
                    lastTouchUpTime = System.currentTimeMillis();
                }
            }
        }
    }

    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // networkConnected is not updated while detached or without a cached fix, so the next
            // broadcast compares against an older state.
            if (LocationPerformer.getInstance().getLastLocation() == null) {
                return;
            }
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (attached) {
                    boolean connected = AppUtil.isNetworkAvailable(context);
                    // 网络刚恢复时刷新上车点
                    if (connected && !networkConnected && DepartureAddressManager.getInstance().getSettings() == null
                            && mapStable) {
                        forceMapStable();
                    }
                    networkConnected = connected;
                }

            }
        }
    }

    /**
     * Attach-time registrations, each undone one for one in unregisterListeners.
     */
    private void registerListeners() {
        mapSupport.addMapStatusListener(mapEventListener);

        LocationPerformer.getInstance().addLocationListener(mapEventListener);
        ForegroundTracker.getInstance().addListener(mapEventListener);
        registerNetworkReceiver();
    }

    private void unregisterListeners() {
        mapSupport.removeMapStatusListener(mapEventListener);

        LocationPerformer.getInstance().removeLocationListener(mapEventListener);
        ForegroundTracker.getInstance().removeListener(mapEventListener);
        unregisterNetworkReceiver();
    }

    private void createOverlay() {
        // One overlay per attach; destroyOverlay sets it back to null, so the next attach builds a
        // new one.
        if (overlay == null) {
            overlay = DepartureOverlay.newInstance(context, overlayView, config.getCriteria());
        }
    }

    private void destroyOverlay() {
        if (overlay != null) {
            overlay.destroy();
            overlay = null;
        }
    }

    private void registerNetworkReceiver() {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkReceiver, filter);
        } catch (Exception e) {
        }
    }


    private void unregisterNetworkReceiver() {
        // unregisterReceiver throws for a receiver that is not registered, and the catch absorbs
        // that, as it does any registration failure above.
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
        }
    }

    private void requestAddress() {
        // Requests are made only while stable.
        if (!mapStable) return;
        // Captured once: onSuccess looks for the nearest marker from this point, not from wherever
        // the map is when the answer arrives.
        final LatLng location = getMapCenter();
        // Skips the call when the live request is still active, carries the current sequence and
        // targets the same centre, so a repeated stable event does not send a duplicate.
        if (addressRequest != null && addressRequest.isActive() && addressRequest.getSequence() == requestSequence.get()
                && GeoUtil.isSamePoint(addressRequest.getLatLng(), location)) {
            return;
        }

        // incrementAndGet gives each new request a fresh sequence, which overtakes the previous
        // request.
        addressRequest = AddressRequestFactory.createRequest(context, requestSequence.incrementAndGet(), new AddressRequestFactory.AddressRequestCallback() {

            @Override
            public void onFailed() {
                notifyFailed();
            }

            @Override
            public void onCleared() {
                notifyCleared();
            }

            @Override
            public void onSuccess(AddressSelection selection, DapartureAddressesModel model) {
                Address target = null;
                if (model != null) {
                    ArrayList<Address> pois = model.getCrossList();
                    if (pois != null) {
                        // First answer: markers are set and the map moves to every point tagged 1;
                        // with several such points the last becomes target, since the loop does
                        // not stop.
                        if (!recommended) {
                            markerController.setData(selection, model, DepartureMapPresenter.this);
                            for (Address item : pois) {
                                if (item.getDefaultRecommendTag() == 1) {
                                    moveMapTo(new LatLng(item.getLat(), item.getLng()), true);
                                    recommended = true;
                                    selection.setRecommended(true);
                                    target = item;
                                }
                            }
                        } else {
                            // Later answers snap to the nearest marker unless the selection is
                            // manual; markers are replaced only when no snap happens.
                            selection.setRecommended(false);
                            target = markerController.findNearestAddress(location);
                            if (target != null && !selection.isManual()) {
                                Omega.trackEvent("echo_rec_poi_mv");
                                moveMapTo(new LatLng(target.getLat(), target.getLng()), true);

                            } else {
                                markerController.setData(selection, model, DepartureMapPresenter.this);
                            }
                        }
                    }

                    // A chosen point overrides the selection's address and coordinates before the
                    // selection is delivered.
                    if (target != null) {
                        selection.setAddress(target);
                        selection.setLatLng(new LatLng(target.getLat(), target.getLng()));
                    }
                }
                notifyLoaded(selection);

            }

            @Override
            public LatLng getLocation() {
                return getMapCenter();
            }

            @Override
            public int getRequestSequence() {
                // Returns the live value, not the sequence this request was created with.
                return requestSequence.get();
            }

            @Override
            public int getCityId() {
                return mapSupport.getCityId();
            }

            @Override
            public String getCityName() {
                return mapSupport.getCityName();
            }

            @Override
            public void moveMapTo(LatLng latlng, boolean animate) {
                DepartureMapPresenter.this.moveMapTo(latlng, animate);
            }
        });


    }

    private float getZoom() {
        MapStatus status = mapView.getMap().currentMapStatus();
        if (status == null) {
            // 0 stands for "no status", which moveMapToZoom treats as a differing zoom.
            return 0;
        }
        return status.zoom;
    }

    /**
     * Replaces any running timer; it ticks first after 1 s, then every 1 s. Example: created at
     * t=0, change at 0.5 s; the tick at 1 s sees 0.5 s and waits, and the tick at 2 s sees 1.5 s
     * and forces stability.
     */
    private void startStableTimer() {
        cancelStableTimer();
        stableTimer = new Timer();
        lastMapChangeTime = System.currentTimeMillis();
        stableTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                LogUtil2.info(tag, "timer check mapstable");
                if (lastMapChangeTime > 0 && !mapStable) {
                    Long now = System.currentTimeMillis();

                    // A clock that has moved backwards, with now before lastMapChangeTime, also
                    // falls through and forces stability.
                    if (now - lastMapChangeTime < 1000
                            && now >= lastMapChangeTime) {
                        return;
                    }
                    //检测到已经1秒没有移动了
                    LogUtil2.info(tag, "timer check mapstable ---> forceMapStable");
                    forceMapStable();
                }
            }
        }, 1000, 1000);
    }

    private void cancelStableTimer() {
        if (stableTimer != null) {
            stableTimer.cancel();
            stableTimer = null;
            // Setting -1 makes any tick that still runs skip its check.
            lastMapChangeTime = -1L;
        }
    }

    private boolean isMapLoaded() {
        return mapView.isMapLoaded();
    }

    /***
     * 检测当前位置是否偏移过大，太大则自动重新定位
     */
    private void checkDriftAndRelocate() {
        // Example: baseline A; a fix 20 m away changes nothing and A stays; a later fix 35 m from
        // A becomes the new baseline and the map animates to it.
        if (locating) return;

        LocationInfo info = LocationPerformer.getInstance().getLastLocation();
        if (info == null)
            return;
        LatLng curLatLng = new LatLng(info.getLatitude(), info.getLongitude());
        if (lastLocation == null) {
            lastLocation = curLatLng;
            return;
        }
        float[] result = new float[1];
        Location.distanceBetween(
                lastLocation.latitude, lastLocation.longitude,
                curLatLng.latitude, curLatLng.longitude,
                result
        );
        float distance = result[0];
        if (distance > DRIFT_DISTANCE_METERS) {
            LogUtil2.error(tag, "超过" + distance + "米, 自动归位");
            lastLocation = curLatLng;
            locateToCurrent(true);
        }
    }

    /***
     * 地图是否稳定。稳定是指地图已停止移动
     */
    public boolean isMapStable() {
        return mapStable;
    }


}
