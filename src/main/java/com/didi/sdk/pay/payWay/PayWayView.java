/*
 * View side of the add-payment screen, covering list display, direct selection and the refresh and
 * not-installed dialogs.
 */
package com.didi.sdk.pay.payWay;

import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import java.util.List;

public interface PayWayView extends PayView {

    /**
     * 选中某种支付方式时回调
     * @param payId 支付方式ID
     */
    void onPayWaySelected(int payId);

    void showPayWays(List<PayWayInfo> payWays);

    void showRefreshDialog();

    void showNotInstalledDialog(String packageName);
}
