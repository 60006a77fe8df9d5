/*
 * Presenter contract for the bind-pay screen: load channels and balance, then navigate to adding a
 * way or to one way's details.
 */
package com.didi.sdk.pay.bindPay;

import android.app.Activity;

import com.didi.sdk.pay.PayPresenter;
import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.PayWayInfo;

public interface BindPayPresenter<V extends PayView> extends PayPresenter<V> {
    void openAddPayWay(Activity activity);

    void openPayWay(Activity activity, PayWayInfo info);

    void loadChannels();

    void loadBalance();
}
