/*
 * Callback receiving the pay way the user has selected.
 */
package com.didi.sdk.pay.callback;

import com.didi.sdk.pay.model.entity.PayWayInfo;

public interface PayWaySelectListener {
    void onPayWaySelected(PayWayInfo payWayInfo);
}
