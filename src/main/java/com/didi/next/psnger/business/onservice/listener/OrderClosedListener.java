/*
 * Callbacks for an order closed either by the server or by Mis, each receiving the push message.
 */
package com.didi.next.psnger.business.onservice.listener;

import com.didi.next.psnger.business.onservice.model.ScarCommonPushMsg;

public interface OrderClosedListener {
    void onReceiveOrderClosedByServer(ScarCommonPushMsg commonNotifyInfo);
    void onReceiveOrderClosedByMis(ScarCommonPushMsg commonNotifyInfo);
}
