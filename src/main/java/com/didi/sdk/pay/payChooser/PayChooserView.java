/*
 * Adds to PayView the three results the presenter pushes to the chooser screen: promotions, the
 * pay-way list and a balance entry that may be null.
 */
package com.didi.sdk.pay.payChooser;

import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.entity.Promotions;

import java.util.List;

public interface PayChooserView extends PayView {
    void showPromotions(Promotions promotions);

    void showPayWays(List<PayWayInfo> payWays);

    void showBalance(PayWayInfo payWayInfo);
}
