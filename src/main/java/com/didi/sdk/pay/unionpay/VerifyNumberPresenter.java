/*
 * Presenter contract for checking an entered verification code.
 */
package com.didi.sdk.pay.unionpay;

import com.didi.sdk.pay.PayPresenter;

public interface VerifyNumberPresenter extends PayPresenter {
    void verifyCode(String code);

}
