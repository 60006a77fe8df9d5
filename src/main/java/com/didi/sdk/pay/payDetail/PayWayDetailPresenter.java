package com.didi.sdk.pay.payDetail;

import com.didi.sdk.pay.PayPresenter;
import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.PayWayInfo;

/**
 * Presenter for the detail screen. deletePayWay unbinds the given pay way by its mPayId.
 */
public interface PayWayDetailPresenter<V extends PayView> extends PayPresenter<V> {

    void deletePayWay(final PayWayInfo payWayInfo);
}
