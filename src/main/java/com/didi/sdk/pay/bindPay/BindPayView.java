/*
 * View contract through which the bind-pay presenter shows the pay-way list and the balance entry.
 */
package com.didi.sdk.pay.bindPay;

import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import java.util.List;

public interface BindPayView extends PayView {
    void showPayWays(List<PayWayInfo> list);

    void showBalance(PayWayInfo payWayInfo);
}
