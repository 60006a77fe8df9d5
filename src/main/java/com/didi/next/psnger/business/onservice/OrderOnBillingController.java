/*
 * Relays billing-stage events to one registered OrderOnBillingListener from two sources: realtime
 * fare counts pushed through OrderServicePushManager, subscribed as soon as the controller is
 * constructed, and common push messages passed in through handleOrderCommonPushMessage. Both paths
 * read the listener field when a message is delivered, so registering or unregistering applies to
 * the next message, and events that arrive with no listener are discarded.
 */
package com.didi.next.psnger.business.onservice;

import android.content.Context;

import com.didi.next.psnger.business.onservice.listener.OrderOnBillingListener;
import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.onservice.model.ScarDriverStartBilling;
import com.didi.next.psnger.business.service.OrderServicePushManager;
import com.didi.next.psnger.net.push.PushCallBackListener;

/**
 * 行程中处理逻辑
 */
public class OrderOnBillingController {
    private Context mContext;
    private OrderOnBillingListener mOrderOnBillingListener;

    private PushCallBackListener<CarOrderNewRealtimeCount> mOrderNewRealtimeCountListener;

    protected OrderOnBillingController(Context context) {
        this.mContext = context;
        // Subscribing in the constructor means the push subscription exists before any listener is
        // registered, and counts that arrive in that gap are dropped by the null check.
        this.initPayWork();
    }

    protected void registerOrderOnBillingListener(OrderOnBillingListener listener) {
        this.mOrderOnBillingListener = listener;
    }

    protected void unRegisterOrderOnBillingListener() {
        this.mOrderOnBillingListener = null;
    }

    private void initPayWork() {
        // 实时计费的推送监听
        mOrderNewRealtimeCountListener = new PushCallBackListener<CarOrderNewRealtimeCount>() {
            @Override
            public void onReceive(CarOrderNewRealtimeCount carOrderRealtimeCount) {
                // The anonymous class reads the outer field on every call, so it always forwards
                // to whichever listener is registered at that moment.
                if (mOrderOnBillingListener != null) {
                    mOrderOnBillingListener.onReceiveOrderRealtimeCountOnService(carOrderRealtimeCount);
                }
            }
        };

        // 注册监听
        OrderServicePushManager.getInstance().registerOrderRealtimeCountListener(mOrderNewRealtimeCountListener);
    }

    protected void finishPayWork() {
        // 动态计费 和 订单支付结果

        // 移除动态计费总额的监听
        OrderServicePushManager.getInstance().unRegisterOrderDynamicTotalCountListener();

        // 移除 订单支付结果 的监听
        OrderServicePushManager.getInstance().unRegisterOrderPayResultGotListener();
    }

    /**
     * 处理司机推送消息
     *
     * @param pushType
     * @param msg
     */
    protected void handleOrderCommonPushMessage(int pushType, String msg) {
        // Type 6 parses msg into ScarDriverStartBilling and attaches the raw wrapper. Types 11 and
        // 10 pass only the wrapper to the late and late-billing callbacks. The listener is checked
        // first, so nothing is built when none is registered.
        switch (pushType) {
            // 开始计费
            case 6:
                if (mOrderOnBillingListener != null) {
                    ScarDriverStartBilling driverStartBilling = new ScarDriverStartBilling(msg);
                    driverStartBilling.setScarCommonPushMsg(new ScarCommonPushMsg(pushType, msg));
                    mOrderOnBillingListener.onReceiveOrderStartBilling(driverStartBilling);
                }
                break;
            // 乘客迟到
            case 11:
                if (mOrderOnBillingListener != null) {
                    ScarCommonPushMsg orderPushMessage = new ScarCommonPushMsg(pushType, msg);
                    mOrderOnBillingListener.onReceivePassengerLate(orderPushMessage);
                }
                break;

            // 乘客迟到计费
            case 10:
                if (mOrderOnBillingListener != null) {
                    ScarCommonPushMsg orderPushMessage = new ScarCommonPushMsg(pushType, msg);
                    mOrderOnBillingListener.onReceivePassengerLateBilling(orderPushMessage);
                }
                break;
            default:
                break;
        }
    }
}
