/*
 * Callbacks for payment information: a dynamic fee total given as a fee detail, and the order's
 * pay result.
 */
package com.didi.next.psnger.business.onservice.listener;

import com.didi.next.psnger.business.onservice.model.CarPayResult;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;

public interface OrderPayInformationListener {
    void onReceiveOrderDynamicTotalCount(ScarDynamicFeeDetail feeDetail);
    void onReceiveOrderPayResult(CarPayResult result);
}
