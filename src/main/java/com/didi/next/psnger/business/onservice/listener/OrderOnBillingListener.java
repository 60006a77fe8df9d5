/*
 * Callbacks during billing: the driver starting to bill, realtime fare updates while in service,
 * and two passenger-late notices, a plain one and a billing one, each receiving its parsed push
 * model.
 */
package com.didi.next.psnger.business.onservice.listener;

import com.didi.next.psnger.business.onservice.model.CarOrderNewRealtimeCount;
import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;
import com.didi.next.psnger.business.onservice.model.ScarDriverStartBilling;

public interface OrderOnBillingListener {
    void onReceiveOrderStartBilling(ScarDriverStartBilling driverStartBilling);
    void onReceiveOrderRealtimeCountOnService(CarOrderNewRealtimeCount orderRealtimeCount);
    void onReceivePassengerLate(ScarCommonPushMsg commonPushMsg);
    void onReceivePassengerLateBilling(ScarCommonPushMsg commonPushMsg);
}
