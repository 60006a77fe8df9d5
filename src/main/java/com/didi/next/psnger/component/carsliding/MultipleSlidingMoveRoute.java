/*
 * Polls for nearby drivers around the bean's start point and forwards each answer to the map
 * helper and the location listener. Each loop round sends the request over the push channel when
 * TPushHelper reports a connection, otherwise over NextRequest with a response listener. Push
 * answers arrive through a listener registered in onStart and unregistered in onStop, and are
 * posted to the main thread. Both paths end in callback, which feeds the map helper when the bean
 * asks for cars and builds one coordinate per car for the listener.
 */
package com.didi.next.psnger.component.carsliding;

import android.content.Context;

import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.component.carsliding.model.NextVectorCoordinate;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.net.push.PushCallBackListener;
import com.didi.next.psnger.net.push.SlidingPushManager;
import com.didi.next.psnger.net.rpc.NextRequest;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.tencent.TPushHelper;
import com.didi.sdk.util.MainHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 一映多经纬度回调
 */
public class MultipleSlidingMoveRoute extends BaseSlidingMoveRoute {

    public MultipleSlidingMoveRoute(Context context, ISlidingBuildHelper slidingBuildHelper) {
        super(context, slidingBuildHelper);
        LogUtil.d("CarMove " + " MultipleSlidingMoveRoute");
    }

    /**
     * Drops answers once released and ignores null payloads; a zero delay post still moves
     * callback onto the main thread.
     */
    private PushCallBackListener<NearDrivers> driversLocationGetListener = new PushCallBackListener<NearDrivers>() {
        @Override
        public void onReceive(final NearDrivers nearDrivers) {
            LogUtil.fi("CarMove " + " onReceive nearDrivers= " + nearDrivers + ", isRelease()=" + isRelease());
            if (isRelease()) {
                return;
            }

            if (nearDrivers != null) {
                MainHandler.postToMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback(nearDrivers);

                    }
                }, 0);
            }

        }
    };

    private void callback(NearDrivers nearDrivers) {
        // Checked again because the route may be stopped or released between posting and running;
        // a stopped route's late answer would put the ETA of its old point back on the pin.
        if (!isRunning()) {
            return;
        }
        if (nearDrivers == null) {
            return;
        }

        // Drivers reach the map only when the bean's isNeedCar is set; the listener below is told
        // either way.
        if (mSlidingBuildHelper != null && mCarMoveBean.isNeedCar) {
            mSlidingBuildHelper.addDriversToMap(nearDrivers);
        }

        LogUtil.fi("CarMove " + " onReceive mSlidingBuildHelper= " + mSlidingBuildHelper + " mOnDriverLocationListener= " + mOnDriverLocationListener);
        if (mOnDriverLocationListener != null) {

            List<NextLatLng> latLngList = null;
            // The list is built only if the first car exists and has a coordinate; otherwise the
            // listener gets null. Example: cars [A with 2 coordinates, null, B with none, C with
            // 1] give a list of A's first and C's first point.
            if (nearDrivers.nextCars != null && nearDrivers.nextCars.size() > 0 && nearDrivers.nextCars.get(0) != null && nearDrivers.nextCars.get(0).getNextVectorCoordinateList().size() > 0) {
                int carSize = nearDrivers.nextCars.size();
                latLngList = new ArrayList<>();
                for (int i = 0; i < carSize; i++) {
                    if (nearDrivers.nextCars.get(i) == null || nearDrivers.nextCars.get(i).getNextVectorCoordinateList().size() == 0) {
                        continue;
                    }
                    NextVectorCoordinate vector = nearDrivers.nextCars.get(i).getNextVectorCoordinateList().get(0);
                    NextLatLng latLng = new NextLatLng(vector.getLat(), vector.getLng());
                    latLngList.add(latLng);
                }
            }
            LogUtil.d("CarMove " + " MultipleSlidingMoveRoute driverLocationListener " + (latLngList != null && !latLngList.isEmpty()));
            // carCount counts every entry of nextCars, including null or empty cars skipped above,
            // so in the example it is 4 while the list holds 2; redirect is passed as the
            // multi-order type.
            mOnDriverLocationListener.driverLocationListener(0, nearDrivers.eta, "", nearDrivers.etaDistance, nearDrivers.redirect, nearDrivers.nextCars !=null?nearDrivers.nextCars.size():0, latLngList);
        }


    }

    @Override
    public void init(CarMoveBean carMoveBean) {
        super.init(carMoveBean);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.fi("CarMove " + " onStart");
        // Registered after super.onStart, which has already started the thread whose first round
        // sends a request at once.
        SlidingPushManager.registerLocationCallNearDrivers(driversLocationGetListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.fi("CarMove " + " onStop");
        // Unregistering here also happens on onDestory, since that calls onStop.
        SlidingPushManager.unregisteLocationCallNearDrivers();

    }


    @Override
    protected void doTask() {
        LogUtil.fi("CarMove " + " doTask");
        // Both guards make a round a no-op, for instance when the bean was never set by init.
        if (mCarMoveBean == null) {
            return;
        }

        if (mContext == null) {
            return;
        }
        connect();

    }

    private void connect() {

        LogUtil.fi("CarMove " + "connect" + " TPushHelper isConnected=" + TPushHelper.isConnected());
        // The push path passes the orderStage object and extraPassengerDriver; the request path
        // below passes orderStage.getValue() and no extra passenger data.
        if (TPushHelper.isConnected()) {
            SlidingPushManager.sendLocationCallNearDrivers(mContext, mCarMoveBean.bizType, mCarMoveBean.startLatLng.latitude, mCarMoveBean.startLatLng.longitude, mCarMoveBean.sdkmaptype, mCarMoveBean.carLevelType, mCarMoveBean.extraPassengerDriver, mCarMoveBean.orderStage);
        } else {
            //keepLive 网络
            NextRequest.sendLocationCallNearDrivers(mContext, mCarMoveBean.bizType, mCarMoveBean.sdkmaptype, mCarMoveBean.carLevelType, mCarMoveBean.orderStage.getValue(), mCarMoveBean.startLatLng.latitude, mCarMoveBean.startLatLng.longitude,
                    new ResponseListener<NearDrivers>() {
                        @Override
                        public void onSuccess(NearDrivers nearDrivers) {
                            super.onSuccess(nearDrivers);
                            LogUtil.fi("CarMove " + " sendLocationCallNearDrivers = onSuccess");
                            // Shares callback with the push path, so the isRunning check there
                            // also drops HTTP answers that arrive after stop.
                            callback(nearDrivers);
                        }

                        @Override
                        public void onFail(NearDrivers nearDrivers) {
                            // A failed request produces no callback; the next round sends a new
                            // request.
                            super.onFail(nearDrivers);
                        }

                        @Override
                        public void onFinish(NearDrivers nearDrivers) {
                            super.onFinish(nearDrivers);
                            LogUtil.fi("CarMove " + " sendLocationCallNearDrivers = finish");
                        }
                    });
        }
    }
}
