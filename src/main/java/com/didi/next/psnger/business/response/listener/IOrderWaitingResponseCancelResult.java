package com.didi.next.psnger.business.response.listener;

/**
 * Shared by order creation and cancellation; T is the caller's result payload type.
 */
public interface IOrderWaitingResponseCancelResult<T> {

    /**
     * 接单成功
     * @param msg
     */
    void onReceiveOrderCanceledSuccess(T msg);

    /**
     * 接单失败
     * @param msg
     */
    void onReceiveOrderCanceledFail(T msg);

    /**
     * 接单出错
     * @param msg
     */
    void onReceiveOrderCanceledError(T msg);

}
