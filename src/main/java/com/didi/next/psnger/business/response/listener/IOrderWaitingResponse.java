/*
 * Callback contract for a page waiting on a driver's answer: pushed order status, elapsed-time
 * updates with formatted text, order detail queries, the driver's answer, order timeout and common
 * push messages.
 */
package com.didi.next.psnger.business.response.listener;

import com.didi.next.psnger.business.onservice.model.NextOrderState;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;

/**
 * 订单状态等待回调监听
 */
public interface IOrderWaitingResponse {


    /**
     * 获取到推送状态数据
     * @param pushOrderStatus
     */
    void getPushOrderStatus(NextOrderState pushOrderStatus);

    /**
     * 等待应答中,通知更新时间
     * @param time
     */
    void onNotifyUpdateUI(int time, String minText);


    void onQueryOrderDetail(String orderId);

    /**
     * 司机应答回调
     */
    void onReceiveOrderAnswered();


    /**
     * 下单超时回调
     */
    void onReceiveOrderTimeouted();


    void onReceiveCommonPushMessage(ScarCommonPushMsg commonPushMsg);
}
