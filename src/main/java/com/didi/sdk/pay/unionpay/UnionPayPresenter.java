/*
 * Presenter contract for the card form: sign a bank card given business, channel, scene and card
 * data, or handle an error text.
 */
package com.didi.sdk.pay.unionpay;

import android.app.Activity;

import com.didi.sdk.pay.PayPresenter;
import com.didi.sdk.pay.model.entity.BankCardSignInfo;

public interface UnionPayPresenter extends PayPresenter {
    void signBankCard(Activity activity, int businessId, int payChannel, int signScene, BankCardSignInfo signInfo);
    void showError(String info);
}
