/*
 * Presenter contract for the add-payment-method screen: loading methods for a city, starting a
 * sign flow, querying the bind result and reporting sign info.
 */
package com.didi.sdk.pay.payWay;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.pay.PayPresenter;
import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.SignInfo;

public interface PayWayPresenter<V extends PayView> extends PayPresenter<V> {

    void loadPayWays(Activity activity, int cityId);

    void startSign(Activity activity, int type, int channelId, int cityId);

    void queryBindResult(FragmentActivity activity);

    void reportSignInfo(SignInfo signInfo);
}
