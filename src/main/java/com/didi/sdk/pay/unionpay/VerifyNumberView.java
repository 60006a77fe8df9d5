/*
 * View callback for moving from verification on to the pay-way screen.
 */
package com.didi.sdk.pay.unionpay;

import com.didi.sdk.pay.PayView;

public interface VerifyNumberView extends PayView {
    void goToPayWay();
}
