/*
 * Do-nothing base for order status pollers: registering, starting and stopping have no effect,
 * elapsed time reads 0 and it never reports running, so subclasses override what they rely on.
 */
package com.didi.next.psnger.business.response.template;

import com.didi.next.psnger.business.response.listener.IOrderStatusPoll;
import com.didi.next.psnger.business.response.listener.IOrderStatusPollRunning;

public class BaseOrderStatusPoller implements IOrderStatusPoll {
    @Override
    public void registerOrderStatusLoopListener(IOrderStatusPollRunning listener) {

    }

    @Override
    public void startOrderStatusLoop(long maxTimeThreshold, long frequencyTime, long diffMaxTime) {

    }

    @Override
    public int getLoopRunningTime() {
        return 0;
    }

    @Override
    public void stopOrderStatusLoop() {

    }

    @Override
    public boolean checkPollerRunning() {
        return false;
    }
}
