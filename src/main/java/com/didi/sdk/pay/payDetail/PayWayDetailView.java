/*
 * View side of the detail screen, covering unbind controls, icon display and the two delete
 * outcomes.
 */
package com.didi.sdk.pay.payDetail;

import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.PayWayInfo;

public interface PayWayDetailView extends PayView {

    void showUnbindButton();

    void showPayWayInfo(PayWayInfo payWayInfo);

    void showCannotUnbindTip();

    void showDeleteFailed();

    void onDeleteSuccess();
}
