/*
 * Opens the payment pages through intents and looks up the default payment way over RPC. Each open
 * method returns at once on a null context, otherwise it starts an activity carrying the parameter
 * under the "echo_pay_param" extra; the callback variants first hand their listener to the
 * PayDependencies singleton so the started page can reach it. queryPayWay reports the default
 * channel directly, while queryPayWayWithVerify chains the channel query, a device verification
 * check and a balance query in fetchBalanceAndDispatch, which decides what reaches the callback.
 * Both queries answer only through PayChannelCallback, asynchronously.
 */
package com.didi.sdk.pay;

import android.content.Context;
import android.content.Intent;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.alipay.AlipayActivity;
import com.didi.sdk.pay.callback.LoadingListener;
import com.didi.sdk.pay.callback.PayWayClickListener;
import com.didi.sdk.pay.callback.PayWaySelectListener;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.PayWayManager;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.BalanceInfo;
import com.didi.sdk.pay.model.entity.DefaultChannelInfo;
import com.didi.sdk.pay.model.entity.EchoPayData;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.payChooser.PayChooserActivity;
import com.didi.sdk.pay.util.PayDependencies;
import com.didi.sdk.pay.util.PayUtils;
import com.didichuxing.apollo.sdk.ApolloExperiment;
import com.didichuxing.apollo.sdk.ApolloManager;
import com.didichuxing.apollo.sdk.ApolloParams;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;

public class DefaultPayNavigator implements PayNavigator {
    /**
     * Package-private, so code outside this package gets instances through
     * PayNavigatorFactory.createNavigator.
     */
    DefaultPayNavigator() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Implicit intent: the target is whatever activity declares the "com.didi.sdk.pay.payway"
     * action, and startActivity throws ActivityNotFoundException if none does.
     */
    @Override public void openPayWay(Context context, EchoPayData.BindPayParam param) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.pay.payway");
        intent.putExtra("echo_pay_param", param);
        context.startActivity(intent);
    }

    @Override public void openPayWayWithCallback(Context context,
            EchoPayData.BindPayParam param, PayWayClickListener listener) {
        if (context == null) return;
        // The listener is stored before the page starts so it is in place when the page looks it
        // up; openBindPayWithCallback and setGlobalCallback pass their listeners to the same
        // setParams setter.
        PayDependencies.getInstance().setParams(listener);
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.pay.payway");
        intent.putExtra("echo_pay_param", param);
        context.startActivity(intent);
    }

    @Override
    public void openOverduePay(Context context, EchoPayData.OverdueParam param) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.pay.plugin.overduepay");
        intent.putExtra("echo_pay_param", param);
        context.startActivity(intent);
    }

    @Override
    public void openOverduePayWithCallback(Context context, EchoPayData.OverdueParam param,
            ViewStateListener listener) {
        if (context == null) return;
        // The ViewStateListener goes through setModel rather than setParams.
        PayDependencies.getInstance().setModel(listener);
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.pay.plugin.overduepay");
        intent.putExtra("echo_pay_param", param);
        context.startActivity(intent);
    }

    @Override public void openBindPay(Context context, EchoPayData.BindPayParam param) {
        if (context == null) return;
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.pay.plugin.bindpay");
        intent.putExtra("echo_pay_param", param);
        context.startActivity(intent);
    }

    @Override public void openBindPayWithCallback(Context context,
            EchoPayData.BindPayParam param, PayWayClickListener listener) {
        if (context == null) return;
        PayDependencies.getInstance().setParams(listener);
        Intent intent = new Intent();
        intent.setAction("com.didi.sdk.pay.plugin.bindpay");
        intent.putExtra("echo_pay_param", param);
        context.startActivity(intent);
    }

    @Override public void setPaymentCallback(Context context, LoadingListener callback) {
        // Opens no page; the answer of the bind decision query comes back through the
        // LoadingListener.
        PayWayManager manager = PayWayManager.getInstance(context);
        manager.queryBindDecision(callback);
    }

    @Override
    public void openPayChooser(Context context, PayWaySelectListener listener) {
        if (context == null) return;
        PayDependencies.getInstance().setConfig(listener);
        Intent intent = new Intent();
        // Names the chooser activity explicitly inside this app's package, and
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context such as the
        // application.
        intent.setClassName(context.getPackageName(),
            PayChooserActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void queryPayWay(final Context context, final PayChannelCallback callback) {
        new WalletPayModel(context).queryDefaultChannel(new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override public void onSuccess(Object o) {
                handleDefaultChannel((DefaultChannelInfo) o);
            }

            public void handleDefaultChannel(DefaultChannelInfo defaultChannelInfo) {
                // Outcomes: a null reply gives onError(-2), a network failure gives onError(-3), a
                // server failure forwards the reply's errno and errmsg, and a successful reply is
                // mapped to a PayWayInfo by its channel id.
                if (defaultChannelInfo != null) {
                    if (defaultChannelInfo.isSuccess()) {
                        PayWayInfo payWayInfo =
                            new PayWayBuilder(context).toPayWayById(defaultChannelInfo.mChannelId);
                        callback.onPayWaySelected(payWayInfo);
                    } else {
                        callback.onError(defaultChannelInfo.errno,
                            defaultChannelInfo.errmsg);
                    }
                } else {
                    callback.onError(-2, "获取数据失败");
                }
            }

            @Override public void onFailure(IOException e) {
                callback.onError(-3, "获取数据失败");
            }
        });
    }

    @Override
    public void queryPayWayWithVerify(final Context context, final PayChannelCallback callback) {
        new WalletPayModel(context).queryDefaultChannel(new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override public void onSuccess(Object o) {
                handleDefaultChannelWithVerify((DefaultChannelInfo) o);
            }

            public void handleDefaultChannelWithVerify(DefaultChannelInfo defaultChannelInfo) {
                // A null reply still goes on to the balance query with errno -2, which
                // fetchBalanceAndDispatch turns into onPayWaySelected(null).
                if (defaultChannelInfo != null) {

                    // A failed device verification is final: the callback gets onVerifyFailed and
                    // no balance query runs.
                    if (!checkDeviceVerify(defaultChannelInfo, callback)){
                        return;
                    }

                    // A channel id of 0 counts as no default channel even when the reply
                    // succeeded, so success is false and, with errno other than -3, the callback
                    // ends with onPayWaySelected(null).
                    if (defaultChannelInfo.isSuccess() && defaultChannelInfo.mChannelId != 0) {
                        fetchBalanceAndDispatch(context, callback, defaultChannelInfo, true,
                                defaultChannelInfo.errno, defaultChannelInfo.errmsg);
                    } else {
                        fetchBalanceAndDispatch(context, callback, defaultChannelInfo, false,
                                defaultChannelInfo.errno, defaultChannelInfo.errmsg);
                    }
                } else {
                    fetchBalanceAndDispatch(context, callback, null, false,
                            -2, "获取数据失败");
                }
            }

            @Override public void onFailure(IOException e) {
                // the network failed; the balance query still decides the result
                fetchBalanceAndDispatch(context, callback, null, false,
                        -3, "获取数据失败");
            }
        });
    }

    /**
     * Reports a failed device verification to the callback when the experiment asks for it.
     *
     * @return false if the verification failure was reported
     */
    private boolean checkDeviceVerify(DefaultChannelInfo defaultChannelInfo, PayChannelCallback callback){
        // Only a deviceFlag of 0 is checked; with the experiment absent or disabled, or a null
        // callback, the method returns true and the flow goes on, and missing config keys yield
        // empty strings.
        if (defaultChannelInfo.deviceFlag == 0) {
            ApolloExperiment verifyExperiment = ApolloManager.getExperiment("echo_get_channel_verify_device");
            if(verifyExperiment != null && verifyExperiment.isEnabled()){
                ApolloParams config = verifyExperiment.getParams();
                String title = config.getString("verify_fail_title", "");
                String message = config.getString("verify_fail_text", "");
                String buttonText = config.getString("verify_fail_button", "");
                if (callback != null){
                    callback.onVerifyFailed(title, message, buttonText, defaultChannelInfo.mChannelId);
                    return false;
                }
            }
        }
        return true;
    }

    private void fetchBalanceAndDispatch(final Context context, final PayChannelCallback callback, final DefaultChannelInfo defaultChannelInfo
    , final boolean success, final int errno, final String errmsg) {
        // success is true only when defaultChannelInfo is non-null with a nonzero channel id, so
        // the branches below that read mChannelId never see null.
        new WalletPayModel(context).queryBalance(new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override public void onSuccess(Object o) {
                handleBalance((BalanceInfo) o);
            }

            public void handleBalance(BalanceInfo balanceInfo) {
                // With a usable channel a positive available balance wins; e.g. avaliableAmount
                // 500 on a valid, available reply picks the balance way, while 0 or an invalid
                // reply falls back to the channel.
                if (success) {
                    if (balanceInfo != null && balanceInfo.isValid() && balanceInfo.isAvailable()
                            && balanceInfo.avaliableAmount > 0) {
                        // buildBalancePayWay also requires isAvailable(); when that is false the
                        // channel is used instead.
                        callback.onPayWaySelected(buildBalancePayWay(context, balanceInfo));
                    } else {
                        // no usable balance, use the channel as the default payment
                        PayWayInfo payWayInfo =
                                new PayWayBuilder(context).toPayWayById(defaultChannelInfo.mChannelId);
                        callback.onPayWaySelected(payWayInfo);
                    }
                } else if (errno != -3) {
                    callback.onPayWaySelected(null);
                } else if (defaultChannelInfo != null) {
                    callback.onError(defaultChannelInfo.errno, defaultChannelInfo.errmsg);
                } else {
                    callback.onError(errno, errmsg);
                }
            }

            // If the balance query itself fails, a usable channel is still selected; otherwise the
            // failure becomes onError, so here -2 gives an error where the success path gave a
            // null selection.
            @Override public void onFailure(IOException e) {
                if (success) {
                    // the balance query failed, use the channel as the default payment
                    PayWayInfo payWayInfo =
                            new PayWayBuilder(context).toPayWayById(defaultChannelInfo.mChannelId);
                    callback.onPayWaySelected(payWayInfo);
                } else {
                    if (defaultChannelInfo != null){
                        callback.onError(defaultChannelInfo.errno, defaultChannelInfo.errmsg);
                    } else {
                        callback.onError(errno, errmsg);
                    }
                }
            }
        });
    }


    /**
     * Returns null unless the balance is available and positive. The amount is divided by 100.0:
     * avaliableAmount 1234 gives String.valueOf(12.34), "12.34", which PayUtils trims and which is
     * kept both as text and parsed back into mBalance, while mIntBalance keeps the undivided 1234.
     */
    private PayWayInfo buildBalancePayWay(Context context, BalanceInfo balance) {
        PayWayInfo balancePayway = null;
        if (balance != null && balance.isAvailable() && balance.avaliableAmount > 0) {
            balancePayway = new PayWayInfo();
            balancePayway.mPayId = -258;
            balancePayway.mPayIcon = R.drawable.pay_icon_balance;
            balancePayway.mPayName = context.getString(R.string.pay_way_balance);

            String availableStr =
                    PayUtils.trimDecimalString(String.valueOf(balance.avaliableAmount / 100.0));
            balancePayway.mBalance = Double.parseDouble(availableStr);
            balancePayway.mFormatedBalance = availableStr;
            balancePayway.mIntBalance = balance.avaliableAmount;
        }
        return balancePayway;
    }


    @Override
    public void setGlobalCallback(PayWayClickListener listener) {
        // Registers the listener without opening any page, through the same setter the pay way and
        // bind pay callback variants use.
        PayDependencies.getInstance().setParams(listener);
    }

    @Override
    public void openAlipay(Context context) {
        if(context == null) {
            return;
        }
        // Explicit intent to AlipayActivity carrying no extras.
        Intent intent = new Intent(context, AlipayActivity.class);
        context.startActivity(intent);
    }
}
