/*
 * Singleton facade over NextPushManager's static push API for order-related messages.
 * sendOrderStatusMessage forwards a status message request. Each register method hands one
 * listener to a single push type: order status, driver position, common messages, realtime new
 * orders, total order count or payment result. Its matching unregister method takes no argument
 * and calls the corresponding NextPushManager unregister.
 */
package com.didi.next.psnger.business.service;

import android.content.Context;

import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.net.push.NextPushManager;
import com.didi.next.psnger.net.push.PushCallBackListener;

/**
 * 订单服务推送管理
 */
public class OrderServicePushManager {

    /**
     * Private so the holder's instance is the only one.
     */
    private OrderServicePushManager() {
    }

    public static OrderServicePushManager getInstance() {
        return OrderServicePushManagerHoler.INSTANCE;
    }

    public void sendOrderStatusMessage(Context ctx, String notifyUrl, String oid, String access, int status) {
        // Passes the caller's values through unchanged, with 0 fixed as the fifth NextPushManager
        // argument.
        NextPushManager.sendOrderStatusMessage(ctx, notifyUrl,oid, access, 0, status);
    }

    /**
     * 订单状态
     *
     * @param l
     */
    public void registerOrderStatusListener(PushCallBackListener<NextOrderState> l) {
        NextPushManager.registerOrderStatusListener(l);
    }

    public void unRegisterOrderStatusListener() {
        NextPushManager.unregisterOrderStatusListener();
    }

    /**
     * 司机实时位置
     *
     * @param l
     */
    public void registerDriverRealtimePositionListener(PushCallBackListener<CarPosition> l) {
        NextPushManager.registerDriverPositionListener(l);
    }

    public void unRegisterDriverRealtimePositionListener() {
        NextPushManager.unregisterDriverPositionListener();
    }

    /**
     * 通用消息
     *
     * @param l
     */
    public void registerCommonPushMessageListener(NextPushManager.CommonMesssageListener l) {
        NextPushManager.registerCommonMesssageListener(l);
    }

    public void unRegisterCommonPushMessageListener() {
        NextPushManager.unregisterCommonMesssageListener();
    }

    /**
     * 实时订单推送
     *
     * @param l
     */
    public void registerOrderRealtimeCountListener(PushCallBackListener<CarOrderNewRealtimeCount> l) {
        NextPushManager.registerOrderNewRealtimeCountListener(l);
    }

    public void unRegisterOrderRealtimeCountListener() {
        NextPushManager.unregisterOrderNewRealtimeCountListener();
    }

    /**
     * 订单总数推送
     *
     * @param l
     */
    public void registerOrderDynamicTotalCountListener(PushCallBackListener l) {
        // Takes a raw PushCallBackListener, unlike the typed listeners the other register methods
        // accept.
        NextPushManager.registerOrderNewTotalCount(l);
    }

    public void unRegisterOrderDynamicTotalCountListener() {
        NextPushManager.unregisterOrderNewTotalCount();
    }


    /**
     * 支付最终结果推送
     *
     * @param l
     */
    public void registerOrderPayResultGotListener(PushCallBackListener<CarPayResult> l) {
        NextPushManager.registerPayResultMessageListener(l);
    }

    public void unRegisterOrderPayResultGotListener() {
        NextPushManager.unregisterPayResultMessageListener();
    }

    //---------------------------------------------------------------
    //Initialization-on-demand holder
    private static class OrderServicePushManagerHoler {
        /**
         * The JVM creates this lazily and once, when getInstance first loads the holder class, so
         * no locking is needed.
         */
        private static final OrderServicePushManager INSTANCE = new OrderServicePushManager();
    }

}
