/*
 * Turns driver-related push messages into callbacks on one OrderWaitingArrivalListener, choosing
 * the callback by push type. Every handled type wraps the raw message in ScarCommonPushMsg, and
 * types 12 and 32 also parse msg into a typed result that carries that wrapper. Nothing is built
 * when no listener is registered, and unlisted types are ignored.
 */
package com.didi.next.psnger.business.onservice;

import android.content.Context;

import com.didi.next.psnger.business.onservice.listener.OrderWaitingArrivalListener;
import com.didi.next.psnger.business.onservice.model.ScarChangeDriverResult;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.onservice.model.ScarReassignDriverResult;

/**
 * 重分配司机
 */
public class ReassignDriverController {
    private Context mContext;
    private OrderWaitingArrivalListener mOrderWaitingArrivalListener;

    protected ReassignDriverController(Context context) {
        this.mContext = context;
    }


    /**
     * A second registration replaces the first. The service sets this together with its own field.
     */
    protected void registerOrderWaitingArrivalListener(OrderWaitingArrivalListener listener) {
        this.mOrderWaitingArrivalListener = listener;
    }

    protected void unRegisterOrderWaitingArrivalListener() {
        this.mOrderWaitingArrivalListener = null;
    }

    protected void handleDriverPushMessage(int pushType, String msg) {
        // The listener is checked before parsing, so the parse cost is paid only when a callback
        // will receive the result.
        switch (pushType) {
            // 开始改派司机
            case 2:
                if (mOrderWaitingArrivalListener != null) {
                    ScarCommonPushMsg orderPushMessage = new ScarCommonPushMsg(pushType, msg);
                    mOrderWaitingArrivalListener.onReceiveStartChangingDriver(orderPushMessage);
                }
                break;

            // 司机已更换
            case 12:
                if (mOrderWaitingArrivalListener != null) {
                    // parse fills the object from msg before the wrapper is attached, so the
                    // listener receives both the parsed fields and the original text.
                    ScarChangeDriverResult reassignDriverResult = new ScarChangeDriverResult();
                    reassignDriverResult.parse(msg);
                    reassignDriverResult.setScarCommonPushMsg(new ScarCommonPushMsg(pushType, msg));
                    mOrderWaitingArrivalListener.onReceiveDriverChanged(reassignDriverResult);
                }
                break;

            // 改派订单后更换司机
            case 32:
                if (mOrderWaitingArrivalListener != null) {
                    // Follows the same build order as type 12, but uses ScarReassignDriverResult
                    // and the recall-order callback, so the listener can tell the two reassignment
                    // paths apart.
                    ScarReassignDriverResult result = new ScarReassignDriverResult();
                    result.parse(msg);
                    result.setScarCommonPushMsg(new ScarCommonPushMsg(pushType, msg));
                    mOrderWaitingArrivalListener.onReceiveDriverChangedByRecallOrder(result);
                }
                break;

            // 司机迟到
            case 5:
                if (mOrderWaitingArrivalListener != null) {
                    ScarCommonPushMsg orderPushMessage = new ScarCommonPushMsg(pushType, msg);
                    mOrderWaitingArrivalListener.onReceiveDriverLate(orderPushMessage);
                }

                break;
            // 司机已就绪
            case 4:
                if (mOrderWaitingArrivalListener != null) {
                    ScarCommonPushMsg orderPushMessage = new ScarCommonPushMsg(pushType, msg);
                    mOrderWaitingArrivalListener.onReceiveDriverPrepared(orderPushMessage);
                }
                break;

            default:
                break;
        }
    }
}
