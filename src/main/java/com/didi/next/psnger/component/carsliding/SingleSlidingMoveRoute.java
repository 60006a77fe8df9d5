/*
 * Follows the driver positions for an order: each loop round sends a driver-location request over
 * the push channel with the bean's driver ids and ETA list. Answers arrive through a push listener
 * registered in onStart and unregistered in onStop. The listener drops messages once released,
 * hands non-empty car lists to the map helper and reports the first car's first coordinate with
 * the order state and ETA to the location listener.
 */
package com.didi.next.psnger.component.carsliding;

import android.content.Context;

import com.didi.next.psnger.component.carsliding.model.CarMoveBean;
import com.didi.next.psnger.component.carsliding.model.NearDrivers;
import com.didi.next.psnger.component.carsliding.model.NextVectorCoordinate;
import com.didi.next.psnger.map.NextLatLng;
import com.didi.next.psnger.net.push.PushCallBackListener;
import com.didi.next.psnger.net.push.SlidingPushManager;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.push.tencent.TPushHelper;

import java.util.ArrayList;
import java.util.List;

public class SingleSlidingMoveRoute extends BaseSlidingMoveRoute {
    public SingleSlidingMoveRoute(Context context, ISlidingBuildHelper slidingBuildHelper) {
        super(context, slidingBuildHelper);
        LogUtil.fi("CarMove " + " SingleSlidingMoveRoute");
    }

    @Override
    public void init(CarMoveBean carMoveBean) {
        super.init(carMoveBean);
    }

    @Override
    public void onStart() {
        super.onStart();

        LogUtil.fi("CarMove " + " onStart");
        SlidingPushManager.registerDriversLocationMessageListener(driversLocationGetListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        LogUtil.fi("CarMove " + " onStop");
        SlidingPushManager.unregisterDriversLocationMessageListener();
    }

    /**
     * Unlike the multiple route, this listener acts on the delivering thread directly and checks
     * only the released flag, not isRunning.
     */
    private PushCallBackListener<NearDrivers> driversLocationGetListener = new PushCallBackListener<NearDrivers>() {
        @Override
        public void onReceive(NearDrivers carMessages) {
            LogUtil.fi("-------------CarMove---------driversLocationGetListener------ " + carMessages + " , isRelease:" + isRelease);
            if (isRelease()) {
                return;
            }

            if (carMessages != null && carMessages.nextCars != null) {
                LogUtil.fi("-------------CarMove " + "onDriversLocationReceived----------- eta orderState=" + carMessages.orderState + " etaStr=" + carMessages.etaStr + " dirver size=" + carMessages.nextCars.size() + " toString:" + carMessages.toString());
            }

            // An empty or missing car list skips the map update but still reaches the listener
            // below, with a null coordinate list.
            if (carMessages != null && carMessages.nextCars != null && !carMessages.nextCars.isEmpty()) {
                mSlidingBuildHelper.addDriversToMap(carMessages);
            }

            if (mOnDriverLocationListener != null && carMessages != null) {
                List<NextLatLng> latLngList = null;
                // Only the first coordinate of the first car is reported, so the list holds one
                // point or is null.
                if (carMessages.nextCars != null && carMessages.nextCars.size() > 0 && carMessages.nextCars.get(0) != null && carMessages.nextCars.get(0).getNextVectorCoordinateList().size() > 0) {
                    NextVectorCoordinate vector = carMessages.nextCars.get(0).getNextVectorCoordinateList().get(0);
                    NextLatLng latLng = new NextLatLng(vector.getLat(), vector.getLng());
                    latLngList = new ArrayList<>(1);
                    latLngList.add(latLng);
                }
                // multiOrderType and carCount are always 0 here; order state, ETA text and
                // distance come straight from the message.
                mOnDriverLocationListener.driverLocationListener(carMessages.orderState, carMessages.eta, carMessages.etaStr, carMessages.etaDistance, 0, 0, latLngList);
            }
        }

    };


    @Override
    protected void doTask() {
        LogUtil.fi("CarMove " + " doTask" + " mCarMoveBean:" + mCarMoveBean + ",Tpush:" + TPushHelper.isConnected());
        if (mContext == null) {
            return;
        }

        if (mCarMoveBean == null) {
            return;
        }
        // Always sends over the push channel, with no connection check and no request fallback.
        SlidingPushManager.sendMsgCallDriverLocation(mContext, mCarMoveBean.bizType, mCarMoveBean.startLatLng.latitude, mCarMoveBean.startLatLng.longitude, mCarMoveBean.orderStage, mCarMoveBean.sdkmaptype, mCarMoveBean.driversId, mCarMoveBean.etaList);
    }
}
