/*
 * Drives the sliding display of many nearby cars on the home map by wiring a CarMarkerHelper into
 * a MultipleSlidingMoveRoute over one shared CarMoveBean. The constructor applies the configured
 * home refresh interval before init and installs a listener that forwards driver updates to an
 * optional near-driver callback. Later setters change the shared bean, and startMove, stopMove and
 * destroy forward to the route's lifecycle with guards on its running and released state.
 */
package com.didi.echo.ui.map.car;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.prehome.model.BusinessConfig;
import com.didi.map.MapProvider;
import com.didi.map.MapController;
import com.didi.next.psnger.component.carsliding.BaseSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.ISlidingBuildHelper;
import com.didi.next.psnger.component.carsliding.MultipleSlidingMoveRoute;
import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.map.NextLatLng;

import java.util.ArrayList;
import java.util.List;

public class MultiCarMoveController {

    private Context context;

    private MapProvider mapHolder;

    private MapController map;

    private CarMoveBean moveBean;

    private ISlidingBuildHelper helper;

    private MultipleSlidingMoveRoute multiRoute;

    private boolean firstLocation = true;

    private BaseSlidingMoveRoute.OnCarNearDriverCallBack nearDriverCallback;

    public MultiCarMoveController(Context context, MapProvider mapHolder, @NonNull CarMoveBean moveBean, boolean notZoomAtFirst) {
        // notZoomAtFirst seeds firstLocation, which the listener clears on the first non-empty
        // update.
        this.firstLocation = notZoomAtFirst;
        this.context = context;
        this.mapHolder = mapHolder;
        this.map = mapHolder.getMap();
        // 全部车位都默认这个车型
        helper = new CarMarkerHelper(context, map, moveBean.carLevelType);
        multiRoute = new MultipleSlidingMoveRoute(this.context, helper);
        BusinessConfig config = BusinessManager.getInstance().getConfig();
        // homeFrequency is in seconds and becomes milliseconds for both the animation and the
        // looper; for example, 5 gives 5000. A missing or non-positive value leaves the helper's
        // 10000 ms default.
        if (config.smooth != null && config.smooth.homeFrequency > 0) {
            helper.setSmoothTime(config.smooth.homeFrequency * 1000);
            multiRoute.setLooperTime(config.smooth.homeFrequency * 1000);
        }
        this.moveBean = moveBean;
        // Runs after setLooperTime, so the route starts with the configured interval.
        multiRoute.init(moveBean);
        multiRoute.setOnDriverLocationListener(new BaseSlidingMoveRoute.OnDriverLocationListener() {
            @Override
            public void driverLocationListener(int bizType, int carType, String driverId,
                                               int serviceStatus, int duration, int distance, List<NextLatLng> nextTimeList) {
                if (nextTimeList != null && nextTimeList.size() > 0) {
                    List<com.baidu.mapapi.model.LatLng> list = new ArrayList<>();
                    for (int i = 0; i < nextTimeList.size(); i++) {
                        LatLng latLng = new LatLng(nextTimeList.get(i).latitude, nextTimeList.get(i).longitude);
                        list.add(latLng);
                    }
                    if (firstLocation) {
                        firstLocation = false;
                    }
                }

                // Read when each update arrives, so a callback set after construction still
                // receives later updates.
                if (nearDriverCallback != null) {
                    nearDriverCallback.onCarNearDriverCallBack(carType, driverId, duration, distance, nextTimeList);
                }
            }
        });
    }

    public void setStartLatLng(LatLng latLng) {
        if (latLng == null) {
            moveBean.startLatLng = null;
        } else {
            // Stored as NextLatLng because the bean uses that type; passing null clears the start
            // point.
            moveBean.startLatLng = new NextLatLng(latLng.latitude, latLng.longitude);
        }
    }

    /**
     * 业务类型变化时重置为默认车型
     */
    public void updateBizType(int bizType, int carTypeId) {
        // Acts only on a real change, so repeating the same bizType keeps the current car level.
        if (moveBean.bizType != bizType) {
            moveBean.bizType = bizType;
            moveBean.carLevelType = CarMarkerHelper.DEFAULT_CAR_LEVEL;
            multiRoute.updateCarType(moveBean.bizType, moveBean.carLevelType);
        }
    }

    public void startMove() {
        // Starts only a route that is neither running nor released, and never while
        // BusinessManager reports isEnjoy.
        if (multiRoute != null && !multiRoute.isRunning() && !multiRoute.isRelease()) {
            if (!BusinessManager.getInstance().isEnjoy()) {
                multiRoute.onStart();
            }
        }
    }

    public void stopMove() {
        if (multiRoute != null && multiRoute.isRunning()) {
            multiRoute.onStop();
        }
    }

    public boolean isReleased() {
        return multiRoute == null || multiRoute.isRelease();
    }

    public void destroy() {
        if (multiRoute != null) {
            // The route reference is kept, so isReleased afterwards depends on the route's own
            // isRelease.
            multiRoute.onDestory();
        }
    }

    public void setNearDriverCallback(BaseSlidingMoveRoute.OnCarNearDriverCallBack nearDriverCallback) {
        this.nearDriverCallback = nearDriverCallback;
    }
}
