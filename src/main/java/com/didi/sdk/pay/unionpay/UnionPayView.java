/*
 * Callbacks the card form offers: open verification, submit the saved card, reveal the credit-card
 * fields.
 */
package com.didi.sdk.pay.unionpay;

import com.didi.sdk.pay.PayView;
import com.didi.sdk.pay.model.entity.SignInfo;

public interface UnionPayView extends PayView {
    void showVerifyPage(SignInfo signInfo);
    void submitBankCard();
    void showCreditCardFields();
}
