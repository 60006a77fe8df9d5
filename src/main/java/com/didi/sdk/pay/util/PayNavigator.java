/*
 * Static entry points that open each payment screen from a caller's Activity. Some build the
 * Intent here, and others delegate to a static start method on the target activity, which then
 * decides how its arguments are passed.
 */
package com.didi.sdk.pay.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.bindPay.BindPayActivity;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.overduePay.OverduePayActivity;
import com.didi.sdk.pay.payChooser.PayChooserActivity;
import com.didi.sdk.pay.payDetail.PayWayDetailActivity;
import com.didi.sdk.pay.payWay.PayWayActivity;

import java.io.Serializable;
import java.util.List;

public class PayNavigator {
    public PayNavigator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static void startBindPay(@NonNull Activity activity) {
        Intent intent = new Intent(activity, BindPayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Uses startActivityForResult, so the result arrives in the caller's onActivityResult with the
     * same requestCode.
     */
    public static void startPayChooser(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, PayChooserActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startOverduePay(@NonNull Activity activity, String orderId) {
        OverduePayActivity.start(activity,orderId);
    }

    public static void startPayWayDetail(@NonNull Activity activity, PayWayInfo payWayInfo, boolean canUnbind) {
        PayWayDetailActivity.start(activity,payWayInfo,canUnbind);
    }

    public static void startPayWay(@NonNull Activity activity, List<PayWayInfo> payWayList) {
        Intent intent = new Intent(activity, PayWayActivity.class);
        // The cast needs a Serializable list such as ArrayList; any other List implementation
        // throws ClassCastException here.
        intent.putExtra(PayKeys.KEY_PAY_WAY_LIST, (Serializable) payWayList);
        activity.startActivity(intent);
    }
}
