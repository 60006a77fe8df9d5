package com.didi.next.psnger.business.response.listener;

/**
 * 订单状态轮询
 */
public interface IOrderStatusPoll {
    /**
     * 注册监听
     * @param listener
     */
    void registerOrderStatusLoopListener(IOrderStatusPollRunning listener);

    /**
     * 开启订单轮询
     *
     * @param maxTimeThreshold
     * @param frequencyTime
     * @param diffMaxTime
     */
    void startOrderStatusLoop(long maxTimeThreshold, long frequencyTime, long diffMaxTime);

    /**
     * 获取实时轮询时间
     * @return
     */
    int getLoopRunningTime();

    /**
     * 结束订单状态轮询
     */
    void stopOrderStatusLoop();

    /**
     * 判断轮巡是否已经激活
     *
     * @return
     */
    boolean checkPollerRunning();
}
