package com.didi.sdk.pay;

import android.content.Context;

import com.didi.sdk.pay.callback.LoadingListener;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.callback.PayWaySelectListener;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;

/**
 * support to navigate to pay UI pages.
 */
public interface PayNavigator {

    /**
     * Receives the outcome of queryPayWay and queryPayWayWithVerify. In DefaultPayNavigator
     * exactly one method is called per query.
     */
    interface PayChannelCallback {
        /**
         * info can be null when no pay way was chosen, for example when the verified query finds
         * no channel.
         */
        void onPayWaySelected(PayWayInfo info);

        /**
         * DefaultPayNavigator uses -2 for an empty response and -3 for a network failure. Other
         * codes come from the server.
         */
        void onError(int errno, String errmsg);

        /**
         * Sent only by queryPayWayWithVerify. The strings may be empty, and no other method
         * follows for that query.
         */
        void onVerifyFailed(String title, String message, String buttonText, int channelId);
    }


    /**
     * open the pay way page.
     */
    void openPayWay(Context context, EchoPayData.BindPayParam param);

    /**
     * open the pay way page and register the click listener.
     */
    void openPayWayWithCallback(Context context, EchoPayData.BindPayParam param,
            PayWayClickListener listener);

    /***
     * open the overdue pay page
     */
    void openOverduePay(Context context, EchoPayData.OverdueParam param);


    /**
     * open the overdue pay page and register the view state listener
     */
    void openOverduePayWithCallback(Context context, EchoPayData.OverdueParam param,
            ViewStateListener listener);

    /**
     * open the bind pay page.
     */
    void openBindPay(Context context, EchoPayData.BindPayParam param);

    /**
     * open the bind pay page and register the click listener.
     */
    void openBindPayWithCallback(Context context, EchoPayData.BindPayParam param,
            PayWayClickListener listener);

    /**
     * query the payment decision and report it to the callback.
     */
    void setPaymentCallback(Context context, LoadingListener callback);


    /**
     * open pay chooser
     */
    void openPayChooser(Context context, PayWaySelectListener listener);

    /**
     * query the default pay channel
     */
    void queryPayWay(Context context, PayChannelCallback callback);

    /**
     * query the default pay channel with device verification, preferring the balance when available
     */
    void queryPayWayWithVerify(Context context, PayChannelCallback callback);

    /**
     * set the global pay way click listener
     */
    void setGlobalCallback(PayWayClickListener listener);

    /**
     * open alipay activity
     */
     void openAlipay(Context context);
}
