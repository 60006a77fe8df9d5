/*
 * Callback for a tapped pay way, given the hosting activity too.
 */
package com.didi.sdk.pay.callback;

import android.app.Activity;

import com.didi.sdk.pay.model.entity.PayWayInfo;

public interface PayWayClickListener {
    void onPayWayClick(Activity activity, PayWayInfo payWayInfo);
}
