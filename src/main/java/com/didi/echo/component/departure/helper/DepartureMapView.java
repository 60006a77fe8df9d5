package com.didi.echo.component.departure.helper;

import android.widget.RelativeLayout;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.departure.overlay.DepartureCriteria;

/**
 * Coordinates passed in and returned are GCJ-02 in DepartureMapPresenter.
 */
public interface DepartureMapView {

    /**
     * @param overlayView 地图图层view
     * @param config      调用逻辑配置项
     * @param listener    上车点地址监听
     */
    void attachOverlay(RelativeLayout overlayView, DepartureQuery config, DepartureListener listener);

    /**
     * 地图移动
     *
     * @param gcjLatLng gcj02的坐标系
     * @param animate   是否带动画
     */
    void moveMapTo(LatLng gcjLatLng, boolean animate);

    /**
     * The latLng is also GCJ-02, and the call also applies when only the zoom differs.
     */
    void moveMapToZoom(final LatLng latLng, final boolean animate, final float zoom);

    void showOverlayData(DepartureCriteria criteria);

    /**
     * Does nothing until a location fix exists.
     */
    void locateToCurrent(boolean animate);

    /**
     * 让傻逼上车点阴影view隐藏不显示
     */
    void detach();

    /**
     * 设置正在定位中的状态
     */
    void setLocating(boolean locating);

    /**
     * 强制静态地图
     */
    void forceMapStable();

    void hideOverlay();

    boolean isOverlayShowing();

    /**
     * 获取当前地图的中心点即系统默认的上车点, 经纬度是国测局经纬度
     *
     * @return 返回上车点的经纬度, 国测局经纬度
     */
    LatLng getMapCenter();

    /**
     * 上车点阴影view是否display
     *
     * @return true:显示中 false:没有显示
     */
    boolean isAttached();

    public void clearSession();

    public boolean isLocating();
}
