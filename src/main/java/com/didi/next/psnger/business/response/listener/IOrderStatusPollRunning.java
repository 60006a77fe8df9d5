package com.didi.next.psnger.business.response.listener;

/**
 * Time values passed here are whole seconds, counted by the poller's timer.
 */
public interface IOrderStatusPollRunning {
    /**
     * 通知更新界面显示的等待时间
     *
     * @param time   已经轮询时间
     */
    void onNotifyUpdateUI(int time, String minText );

    /**
     * 主动通知服务端查询推送消息
     *
     * @param time 已经轮询时间
     */
    void onSendOrderStatusMessageByNet(int time);

    /**
     * 轮询结束
     */
    void onStop();

    /**
     * 超时处理
     */
    void onTimeout();

}
