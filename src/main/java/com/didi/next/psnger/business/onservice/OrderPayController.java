/*
 * Subscribes at construction to two pushes from OrderServicePushManager, dynamic fee details and
 * pay results, and forwards each to the one registered OrderPayInformationListener. finishPayWork
 * drops the local callbacks and asks the manager to remove both subscriptions, which ends delivery
 * for this order.
 */
package com.didi.next.psnger.business.onservice;

import android.content.Context;

import com.didi.next.psnger.business.onservice.listener.OrderPayInformationListener;
import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.next.psnger.business.service.OrderServicePushManager;
import com.didi.next.psnger.net.push.PushCallBackListener;

/**
 * 行程订单的支付信息(支付前)
 */
public class OrderPayController {
    private Context mContext;
    private OrderPayInformationListener mOrderPayInformationListener;

    private PushCallBackListener<ScarDynamicFeeDetail> mDynamicTotalCountListener;
    private PushCallBackListener<CarPayResult> mPayResultGotListener;

    protected OrderPayController(Context context) {
        this.mContext = context;
        this.initPayWork();
    }

    /**
     * Only one listener is held. Registering again replaces it, and both push callbacks then
     * report to the new one.
     */
    protected void registerOrderPayInformationListener(OrderPayInformationListener listener) {
        this.mOrderPayInformationListener = listener;
    }

    protected void unRegisterOrderPayInformationListener() {
        this.mOrderPayInformationListener = null;
    }

    private void initPayWork() {
        // 动态计费 和 订单支付结果

        // 订单在行程中的动态计费监听
        mDynamicTotalCountListener = new PushCallBackListener<ScarDynamicFeeDetail>() {
            @Override
            public void onReceive(ScarDynamicFeeDetail carOrderDynamicFeeDetail) {
                // Pushes that arrive before a listener registers, or after it unregisters, are
                // discarded here and not queued.
                if (mOrderPayInformationListener != null) {
                    mOrderPayInformationListener.onReceiveOrderDynamicTotalCount(carOrderDynamicFeeDetail);
                }
            }
        };
        OrderServicePushManager.getInstance().registerOrderDynamicTotalCountListener(mDynamicTotalCountListener);

        // 注册订单支付结果的监听
        mPayResultGotListener = new PushCallBackListener<CarPayResult>() {
            @Override
            public void onReceive(CarPayResult carPayResult) {
                if (mOrderPayInformationListener != null) {
                    mOrderPayInformationListener.onReceiveOrderPayResult(carPayResult);
                }
            }
        };
        OrderServicePushManager.getInstance().registerOrderPayResultGotListener(mPayResultGotListener);
    }

    protected void finishPayWork() {
        // 动态计费 和 订单支付结果
        mDynamicTotalCountListener = null;
        mPayResultGotListener = null;

        // 移除动态计费总额的监听
        OrderServicePushManager.getInstance().unRegisterOrderDynamicTotalCountListener();

        // 移除 订单支付结果 的监听
        OrderServicePushManager.getInstance().unRegisterOrderPayResultGotListener();
    }
}
