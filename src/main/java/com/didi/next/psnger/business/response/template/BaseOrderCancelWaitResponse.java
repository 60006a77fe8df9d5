/*
 * Gives a do-nothing cancel-confirm action that subclasses can extend, overriding only what they
 * need; this version never invokes onResult.
 */
package com.didi.next.psnger.business.response.template;

import com.didi.next.psnger.business.response.listener.IOrderWaitingResponseCancel;
import com.didi.next.psnger.business.response.listener.IOrderWaitingResponseCancelResult;

/**
 * 取消等待应答的默认空实现
 */
public class BaseOrderCancelWaitResponse<T> implements IOrderWaitingResponseCancel<T> {



    @Override
    public void confirmCancelWaitForResponseOrder(String orderId, IOrderWaitingResponseCancelResult<T> onResult) {

    }
}
