/*
 * Declares the calls the overdue pay screen makes on its presenter: querying the order, loading
 * pay ways, requesting or making payment, and paying by balance.
 */
package com.didi.sdk.pay.overduePay;

import android.app.Activity;

import com.didi.sdk.pay.PayPresenter;
import com.didi.sdk.pay.PayView;

public interface OverduePayPresenter<V extends PayView> extends PayPresenter<V> {
    void payByBalance(Activity context);

    void queryOrder(String oid);

    void payOrder(String oid, String couponId, int orderId);

    void requestPay(String oid, String couponId, String payType, int requestId, int index, String supportedPayModes, boolean checkPayStatus);

    void loadPayWays();
}
