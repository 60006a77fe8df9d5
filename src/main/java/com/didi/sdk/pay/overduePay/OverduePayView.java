/*
 * Screen contract that OverduePayPresenter2 drives, adding order, pay-way, error and page-closing
 * calls to PayView.
 */
package com.didi.sdk.pay.overduePay;

import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.OverduePayOrderInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import java.util.List;

public interface OverduePayView extends PayView {
    void showOrderInfo(OverduePayOrderInfo orderInfo);

    void showPayWays(List<PayWayInfo> payWays);

    void finishPage();

    void showErrorMessage(String error);

    /**
     * The presenter passes its realPayWay as position and the parsed channelId as payway.
     */
    void selectPayWay(int position, int payway);
}
