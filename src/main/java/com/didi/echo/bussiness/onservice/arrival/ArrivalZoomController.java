/*
 * Fits the in-service map camera to sets of points and tests whether the car is still on screen,
 * as one shared instance. visibleBound holds four pixel paddings passed to
 * MapCameraUtils.zoomToPoints, and screenBound is the on-screen area left between the top and
 * bottom panels. updateVisibleBound or resetVisibleBound recompute both rects and notify the
 * listener. bindMap or setMapWithPadding supply the map, and resetZoomState drops the map and
 * listener. The zoom methods keep only points with a positive latitude before fitting.
 */
package com.didi.echo.bussiness.onservice.arrival;

import android.graphics.Point;
import android.graphics.Rect;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.base.LocationHelper;
import com.didi.echo.lib.util.DensityUtil;
import com.didi.map.BaseMapView;
import com.didi.map.MapCameraUtils;
import com.didi.map.util.CoordinateConverterUtil;
import com.didi.next.psnger.model.Address;
import com.didi.next.psnger.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ArrivalZoomController {
    public static final int MODE_NONE = 0;
    public static final int MODE_WAIT = 1;
    public static final int MODE_TRIP = 2;
    private int currentMode = MODE_NONE;
    /**
     * Not a real rectangle: left, top, right and bottom are padding amounts in pixels.
     */
    private Rect visibleBound;
    private VisibleBoundListener listener;

    /**
     * Screen rectangle in pixels between the top and bottom panels; isCarOutOfScreen tests against
     * it.
     */
    private Rect screenBound;
    private BaseMapView map;
    private int horizontalPadding;
    private int verticalPadding;

    public interface VisibleBoundListener {
        void onVisibleBoundChanged();
    }

    public static ArrivalZoomController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final ArrivalZoomController INSTANCE = new ArrivalZoomController();
    }

    private ArrivalZoomController() {
       this. horizontalPadding = 0;
       this. verticalPadding = 0;
        visibleBound=new Rect();
        screenBound=new Rect();
    }

    /**
     * The reset runs before the paddings are computed, so it uses the previous padding values (0
     * on the first call).
     */
    public void setMapWithPadding(BaseMapView map) {
        this.map=map;
        resetVisibleBound();
        horizontalPadding = DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 20);
        verticalPadding = DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 10);
    }


    /**
     * dimenArray[0] is the top panel height and dimenArray[1] the bottom panel height, in pixels.
     * A null array or non-positive heights are ignored. Example: heights 300 and 400 with paddings
     * 40 and 20 give visibleBound (40, 320, 40, 420) and, on a 1080x1920 screen, screenBound (0,
     * 300, 1080, 1520).
     */
    public void updateVisibleBound(int[] dimenArray) {
        if (dimenArray == null || dimenArray[0] <= 0 || dimenArray[1] <= 0) {
            return;
        }

        visibleBound.set(horizontalPadding, dimenArray[0] + verticalPadding, horizontalPadding, dimenArray[1] + verticalPadding);
        int screenWidth = DensityUtil.getScreenWidth(EchoApplicationDelegate.getAppContext());
        int screenHeight = DensityUtil.getScreenHeight(EchoApplicationDelegate.getAppContext());
        screenBound.set(0, dimenArray[0], screenWidth, screenHeight - dimenArray[1]);
        LogUtil.d("zoom setVisibleBound mVisibleBound=" + visibleBound.toShortString());
        if(listener != null){
            listener.onVisibleBoundChanged();
        }
    }

    /**
     * Same calculation as updateVisibleBound, with 145dp for both panels. It does nothing when no
     * application context exists.
     */
    private void resetVisibleBound(){
        if(null== EchoApplicationDelegate.getAppContext()){return;}
        visibleBound.set(horizontalPadding, DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 145) + verticalPadding, horizontalPadding,
                DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 145) + verticalPadding);
        int screenWidth = DensityUtil.getScreenWidth(EchoApplicationDelegate.getAppContext());
        int screenHeight = DensityUtil.getScreenHeight(EchoApplicationDelegate.getAppContext());
        screenBound.set(0, DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 145), screenWidth, screenHeight - DensityUtil.dip2px(EchoApplicationDelegate.getAppContext(), 145));
        LogUtil.d("zoom resetVisibleBound mVisibleBound " + visibleBound.toShortString());
        if(listener != null){
            listener.onVisibleBoundChanged();
        }
    }

    /**
     * 设置地图
     *
     * @param mapController
     */
    public void bindMap(BaseMapView mapController) {
        this.map = mapController;
    }

    /**
     * Overwrites the paddings only; screenBound is unchanged and the listener is not notified.
     */
    public void setVisibleRect(int left, int top, int right, int bottom) {
        visibleBound.set(left, top, right, bottom);
    }

    /**
     * The current location is added without a latitude check. This method uses the fixed paddings
     * 60, 390, 60, 390 instead of visibleBound.
     */
    public void zoomMapInWait(LatLng carLatlng, Address startAddr) {
        List<LatLng> points = new ArrayList<>();

        Address locationAddr = LocationHelper.getInstance().getCurrentAddress();
        if (locationAddr != null) {
            LogUtil.d("ArrivalZoomController zoomMapInWait locationAddr validate");
            points.add(new LatLng(locationAddr.getLat(), locationAddr.getLng()));
        }
        if (carLatlng != null
                && carLatlng.latitude > 0) {
            LogUtil.d("ArrivalZoomController zoomMapInWait carLatlng validate");
            points.add(carLatlng);
        }

        if (startAddr != null
                && startAddr.getLat() > 0) {
            LogUtil.d("ArrivalZoomController zoomMapInWait startAddr validate");
            points.add(new LatLng(startAddr.getLat(), startAddr.getLng()));
        }
        MapCameraUtils.zoomToPoints(map, points, 60, 390, 60, 390);
    }

    public void zoomMapInTrip(LatLng carLatlng, Address endAddr) {
        LatLng endLatLng = null;
        if (endAddr != null
                && endAddr.getLat() > 0) {
            LogUtil.d("ArrivalZoomController zoomMapInTrip endAddress validate");
            endLatLng = new LatLng(endAddr.getLat(), endAddr.getLng());
        }
        zoomMapTwoLatlngs(carLatlng, endLatLng);
    }

    /**
     * Points that are null or have a latitude of 0 or below are dropped, so zoomToPoints may
     * receive fewer than two points. Nothing happens without a map.
     */
    public void zoomMapTwoLatlngs(LatLng first, LatLng second) {
        LogUtil.d("zoom zoomMapTwoLatlng ");
        List<LatLng> points = new ArrayList<>();
        if (first != null
                && first.latitude > 0) {
            points.add(first);
        }
        if (second != null
                && second.latitude > 0) {
            points.add(second);
        }

        if (map != null) {
            MapCameraUtils.zoomToPoints(map,
                    points,
                    visibleBound.left, visibleBound.top,
                    visibleBound.right, visibleBound.bottom);
        }

    }

    /**
     * A null or empty list, or a missing map, returns without moving the camera.
     */
    public void zoomMapByLatlngs(List<LatLng> latlngs) {
        LogUtil.d("zoom zoomMapByLatlngs " + latlngs);
        if (null==latlngs||latlngs.size() == 0) {
            return;
        }
        if(map==null){return;}
        MapCameraUtils.zoomToPoints(map,
                latlngs,
                visibleBound.left, visibleBound.top,
                visibleBound.right, visibleBound.bottom);
    }

    /**
     * The listener is nulled before the reset, so the reset sends no callback.
     */
    public void resetZoomState() {
        map=null;
        listener=null;
        resetVisibleBound();
    }

    /**
     * Projects the car into screen pixels after converting it to Baidu coordinates. Returns true
     * when that point lies outside screenBound. Any exception, such as one from a missing map,
     * gives false.
     */
    public boolean isCarOutOfScreen(LatLng carLatLng) {
        try {
            Point carPointInScreen = map.getMap().currentProjection().toScreenLocation(CoordinateConverterUtil.toBaiduLatLng(carLatLng));
            boolean contains = !screenBound.contains(carPointInScreen.x, carPointInScreen.y);
            LogUtil.d("  checkCarOutScreen is out screen ? " + contains + " carPointInScreen=" + carPointInScreen.toString()+" "+screenBound.toShortString()+" "+carLatLng.toString());
            return contains;
        } catch (Exception e) {
        }
        return false;
    }

    public void setListener(VisibleBoundListener listener) {
        this.listener =listener;
    }
}
