/*
 * Declares what the chooser screen asks of its presenter: loading channels, balance and
 * promotions, opening the add-pay-way flow and setting a default pay way.
 */
package com.didi.sdk.pay.payChooser;

import android.app.Activity;

import com.didi.sdk.pay.PayPresenter;
import com.didi.sdk.pay.PayView;

public interface PayChooserPresenter<V extends PayView> extends PayPresenter<V> {
    void setDefaultPayWay(int id, PayCallback listener);

    void openAddPayWay(Activity activity);

    void loadChannels();

    void loadPromotions();

    void loadBalance();
}
