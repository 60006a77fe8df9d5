package com.didi.next.psnger.business.response.listener;

/**
 * 消费者 取消等待结果
 */
public interface IOrderWaitingResponseCancel<T> {
    /**
     * 取消确认动作,页面业务模块需要支持接单/拒绝接单回调获取
     * @param orderId
     * @param onResult
     */
     void confirmCancelWaitForResponseOrder(String orderId, IOrderWaitingResponseCancelResult<T>  onResult);
}
