/*
 * Callbacks while the passenger waits for the driver to arrive: live driver positions, the driver
 * being ready, a driver change starting and completing, a driver reassigned by recalling the
 * order, a late driver, and generic messages. Each method receives the parsed push model for its
 * event.
 */
package com.didi.next.psnger.business.onservice.listener;

import com.didi.next.psnger.business.onservice.model.CarPosition;
import com.didi.next.psnger.business.onservice.model.ScarChangeDriverResult;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.onservice.model.ScarReassignDriverResult;

public interface OrderWaitingArrivalListener {

    void onDriverRealtimePositionReceived(CarPosition pos);

    void onReceiveDriverPrepared(ScarCommonPushMsg commonPushMsg);

    void onReceiveDriverChanged(ScarChangeDriverResult changeDriverResult);

    void onReceiveStartChangingDriver(ScarCommonPushMsg commonPushMsg);

    void onReceiveCommonMessage(ScarCommonPushMsg commonPushMsg);

    void onReceiveDriverChangedByRecallOrder(ScarReassignDriverResult reassignDriverResult);

    void onReceiveDriverLate(ScarCommonPushMsg pushMsg);
}
