package com.didi.next.psnger.business.response.listener;

/**
 * 下单动作
 */
public interface IOrderCreate<T> {
    /**
     * 页面业务模块需要支持接单/拒绝接单回调获取
     * @param orderParam
     * @param onResult
     */
     void createNewOrder(String orderParam, IOrderWaitingResponseCancelResult<T> onResult);
}
