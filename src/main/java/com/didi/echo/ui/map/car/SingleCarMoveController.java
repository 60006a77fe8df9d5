/*
 * Drives the sliding display of a single car during a trip by pairing a CarMarkerHelper with a
 * SingleSlidingMoveRoute over one CarMoveBean. The constructor applies the configured going
 * refresh interval before init and forwards driver updates to an optional near-driver callback.
 * The setters write order stage, driver ids and ETA points into the same bean object given to
 * init. startMove, stopMove and destroy forward to the route with running and released guards.
 */
package com.didi.echo.ui.map.car;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.echo.ui.map.MapCoordinateConverter;
import com.didi.map.BaseMapView;
import com.didi.map.MapController;
import com.didi.next.psnger.component.carsliding.BaseSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.ISlidingBuildHelper;
import com.didi.next.psnger.component.carsliding.SingleSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.net.push.protobuffer.OrderStat;

import java.util.List;

public class SingleCarMoveController {
    private Context context;

    private MapController map;

    private ISlidingBuildHelper helper;

    private SingleSlidingMoveRoute singleRoute;

    private CarMoveBean moveBean;

    private BaseSlidingMoveRoute.OnCarNearDriverCallBack nearDriverCallback;

    public SingleCarMoveController(Context context, BaseMapView mapHolder, @NonNull CarMoveBean moveBean) {
        this.context = context;
        this.map = mapHolder.getMap();
        helper = new CarMarkerHelper(context, map, moveBean.carLevelType);
        singleRoute = new SingleSlidingMoveRoute(this.context, helper);
        this.moveBean = moveBean;
        BusinessConfig config = BusinessManager.getInstance().getConfig();
        // Uses goingFrequency in seconds, converted to milliseconds; for example, 3 gives 3000.
        // Otherwise the helper's 10000 ms default stays.
        if (config.smooth != null && config.smooth.goingFrequency > 0) {
            helper.setSmoothTime(config.smooth.goingFrequency * 1000);
            singleRoute.setLooperTime(config.smooth.goingFrequency * 1000);
        }
        // Called after the interval is set, so the route starts with the configured loop time.
        singleRoute.init(moveBean);
        singleRoute.setOnDriverLocationListener(new BaseSlidingMoveRoute.OnDriverLocationListener() {
            @Override
            public void driverLocationListener(int bizType, int carType, String driverId,
                                               int serviceStatus, int duration, int distance, List<NextLatLng> nextTimeList) {
                // Looked up on each update, so setNearDriverCallback may be called at any time.
                if (nearDriverCallback != null) {
                    nearDriverCallback.onCarNearDriverCallBack(carType, driverId, duration, distance, nextTimeList);
                }
            }
        });
    }

    public void setOrderStage(OrderStat orderStat) {
        // Changes the same CarMoveBean instance that was passed to init.
        moveBean.orderStage = orderStat;
    }

    public void setDriversId(List<Long> driversId) {
        // A null list is ignored and the previous ids are kept.
        if (driversId != null) moveBean.driversId = driversId;
    }

    public void setEtaList(List<LatLng> etaList) {
        // Converts from Baidu LatLng to NextLatLng; null keeps the previous list.
        if (etaList != null) moveBean.etaList = MapCoordinateConverter.toNextLatLngList(etaList);
    }

    public void startMove() {
        // Unlike the multi-car controller, there is no isEnjoy check here; only the running and
        // released states gate the start.
        if (singleRoute != null && !singleRoute.isRunning() && !singleRoute.isRelease()) {
            singleRoute.onStart();
        }
    }

    public void stopMove() {
        if (singleRoute != null && singleRoute.isRunning()) {
            singleRoute.onStop();
        }
    }

    public boolean isReleased() {
        return singleRoute == null || singleRoute.isRelease();
    }

    public void destroy() {
        if (singleRoute != null) {
            // The route is not nulled, so isReleased then reports the route's own released state.
            singleRoute.onDestory();
        }
    }

    public void setNearDriverCallback(BaseSlidingMoveRoute.OnCarNearDriverCallBack nearDriverCallback) {
        this.nearDriverCallback = nearDriverCallback;
    }
}
