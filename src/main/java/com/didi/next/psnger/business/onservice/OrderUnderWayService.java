/*
 * Sets up and tears down push handling for an order that is under way. The constructor builds four
 * controllers, two of which subscribe to push streams themselves, and then registers a
 * driver-position callback and a common-message callback with OrderServicePushManager. The common
 * callback routes each message by push type to the billing, driver-reassignment or order-closed
 * controller, and sends any other type to the waiting-arrival listener. Callers register per-stage
 * listeners through this class, which hands them to the matching controller, and call
 * finishService when the trip ends to remove listeners and push subscriptions.
 */
package com.didi.next.psnger.business.onservice;

import android.content.Context;

import com.didi.next.psnger.business.onservice.listener.OrderClosedListener;
import com.didi.next.psnger.business.onservice.listener.OrderOnBillingListener;
import com.didi.next.psnger.business.onservice.listener.OrderPayInformationListener;
import com.didi.next.psnger.business.onservice.listener.OrderWaitingArrivalListener;
import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.service.OrderServicePushManager;
import com.didi.next.psnger.net.push.NextPushManager;
import com.didi.next.psnger.net.push.PushCallBackListener;

/**
 * 行程中业务逻辑处理
 */
public class OrderUnderWayService {
    private Context mContext;
    private PushCallBackListener<CarPosition> mDriverRealtimePositionListener;
    private NextPushManager.CommonMesssageListener mOrderStatusPushListener;
    /**
     * Shared with mReassignDriverContrl, so the same listener receives position updates, unrouted
     * common messages and driver-change events.
     */
    private OrderWaitingArrivalListener mOrderWaitingArrivalListener;

    private ReassignDriverController mReassignDriverContrl;
    private OrderOnBillingController mOrderOnBillingControl;
    private OrderPayController mOrderPayControl;
    private OrderClosedController mOrderClosedControl;

    public OrderUnderWayService(Context context) {
        this.mContext = context;
        this.initUnderWayWork();
    }

    private void initUnderWayWork() {
        // 初始化 重分配司机 控制器
        mReassignDriverContrl = new ReassignDriverController(mContext);

        // 初始化 OnBillingController 控制器
        mOrderOnBillingControl = new OrderOnBillingController(mContext);

        // 初始化 OrderPayController 控制器
        mOrderPayControl = new OrderPayController(mContext);

        // 初始化 OrderClosedController 控制器
        mOrderClosedControl = new OrderClosedController(mContext);

        mOrderStatusPushListener = new NextPushManager.CommonMesssageListener() {
            @Override
            public void onMessageReceived(int pushType, String msg, Object... args) {
                // Routed types never reach the waiting-arrival listener's common callback. For
                // example, a type 5 push goes only to ReassignDriverController, which reports it
                // as driver late, while an unlisted type such as 7 is wrapped and passed to
                // onReceiveCommonMessage.
                switch (pushType) {

                    case 11:
                    case 10:
                    case 6:
                        // 计费相关
                        if (mOrderOnBillingControl != null) {
                            mOrderOnBillingControl.handleOrderCommonPushMessage(pushType, msg);
                        }
                        break;
                    // 司机相关
                    case 2:
                    case 4:
                    case 5:
                    case 12:
                    case 32:
                        if (mReassignDriverContrl != null) {
                            mReassignDriverContrl.handleDriverPushMessage(pushType, msg);
                        }
                        break;

                    // 订单关闭
                    case 14:
                    case 18:
                    case 19:
                        if (mOrderClosedControl != null) {
                            mOrderClosedControl.handleOrderClosedPushMessage(pushType, msg);
                        }
                        break;

                    default:
                        if (mOrderWaitingArrivalListener != null) {
                            ScarCommonPushMsg orderPushMsg = new ScarCommonPushMsg(pushType, msg);
                            mOrderWaitingArrivalListener.onReceiveCommonMessage(orderPushMsg);
                        }
                        break;
                }
            }
        };

        // 司机实时位置监听
        mDriverRealtimePositionListener = new PushCallBackListener<CarPosition>() {
            @Override
            public void onReceive(CarPosition carPosition) {
                if (mOrderWaitingArrivalListener != null) {
                    mOrderWaitingArrivalListener.onDriverRealtimePositionReceived(carPosition);
                }
            }
        };

        // 注册司机实时位置监听
        OrderServicePushManager.getInstance().registerDriverRealtimePositionListener(mDriverRealtimePositionListener);

        // 通用推送消息监听
        OrderServicePushManager.getInstance().registerCommonPushMessageListener(mOrderStatusPushListener);
    }

    /**
     * 行程结束,清除相关的监听,释放资源
     */
    public void finishService() {
        // 移除相应的监听
        unRegisterOrderWaitingArrivalListener();
        // Listeners are cleared before the push subscriptions are removed, so a message delivered
        // in between is dropped by the null checks and does not reach a caller's listener.
        unRegisterOrderClosedListener();
        unRegisterOrderOnBillingListener();

        // 通用推送监听
        OrderServicePushManager.getInstance().unRegisterCommonPushMessageListener();
        // 司机更新实时位置的监听
        OrderServicePushManager.getInstance().unRegisterDriverRealtimePositionListener();

        // The billing and pay controllers made their push subscriptions in their own constructors,
        // so they are removed here, after the service's own two.
        mOrderOnBillingControl.finishPayWork();
        mOrderPayControl.finishPayWork();

        // 释放资源
        mDriverRealtimePositionListener = null;
    }

    /**
     * 注册等待司机到达的监听
     *
     * @param listener
     */
    public void registerOrderWaitingArrivalListener(OrderWaitingArrivalListener listener) {
        this.mOrderWaitingArrivalListener = listener;
        // Also handed to the reassignment controller, which delivers the driver-change, late and
        // prepared events to this same listener.
        this.mReassignDriverContrl.registerOrderWaitingArrivalListener(listener);
    }

    public void unRegisterOrderWaitingArrivalListener() {
        this.mOrderWaitingArrivalListener = null;
        this.mReassignDriverContrl.unRegisterOrderWaitingArrivalListener();
    }

    /**
     * 注册订单关闭的监听
     *
     * @param listener
     */
    public void registerOrderClosedListener(OrderClosedListener listener) {
        // Each register method replaces the controller's single listener. There is no list, so a
        // second caller silently displaces the first.
        this.mOrderClosedControl.registerOrderClosedListener(listener);
    }

    public void unRegisterOrderClosedListener() {
        this.mOrderClosedControl.unRegisterOrderClosedListener();
    }

    /**
     * 注册行程中的监听
     *
     * @param listener
     */
    public void registerOrderOnBillingListener(OrderOnBillingListener listener) {
        this.mOrderOnBillingControl.registerOrderOnBillingListener(listener);
    }

    public void unRegisterOrderOnBillingListener() {
        this.mOrderOnBillingControl.unRegisterOrderOnBillingListener();
    }

    /**
     * 行程支付的监听
     *
     * @param listener
     */
    public void registerOrderPayInformationListener(OrderPayInformationListener listener) {
        this.mOrderPayControl.registerOrderPayInformationListener(listener);
    }

    public void unRegisterOrderPayInformationListener() {
        this.mOrderPayControl.unRegisterOrderPayInformationListener();
    }
}
