/*
 * Turns order-closing push messages into listener callbacks, wrapping each in a ScarCommonPushMsg
 * and choosing the callback by push type. With no listener registered the message is dropped.
 */
package com.didi.next.psnger.business.onservice;

import android.content.Context;

import com.didi.next.psnger.business.onservice.listener.OrderClosedListener;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;

/**
 * 处理订单关闭的逻辑
 */
public class OrderClosedController {
    private Context mContext;
    private OrderClosedListener mOrderClosedListener;

    protected OrderClosedController(Context context) {
        this.mContext = context;
    }

    /**
     * Holds a single listener, so a second registration replaces the first instead of adding to
     * it.
     */
    protected void registerOrderClosedListener(OrderClosedListener listener) {
        this.mOrderClosedListener = listener;
    }

    protected void unRegisterOrderClosedListener() {
        this.mOrderClosedListener = null;
    }

    protected void handleOrderClosedPushMessage(int pushType, String msg) {
        // 包装成ScarCommonPushMsg
        ScarCommonPushMsg orderClosedMsg = new ScarCommonPushMsg(pushType, msg);

        // Types 14 and 19 share the server-closed callback, 18 goes to the MIS callback, and any
        // other type is ignored.
        switch (pushType) {
            // 服务端关闭订单
            case 14:
            case 19:
                if (mOrderClosedListener != null) {
                    mOrderClosedListener.onReceiveOrderClosedByServer(orderClosedMsg);
                }
                break;

            // MIS关闭订单
            case 18:
                if (mOrderClosedListener != null) {
                    mOrderClosedListener.onReceiveOrderClosedByMis(orderClosedMsg);
                }
                break;

            default:
                break;
        }
    }
}
