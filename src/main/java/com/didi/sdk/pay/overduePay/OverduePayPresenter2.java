/*
 * Drives the overdue-payment screen by querying order detail and pay channels through
 * WalletPayModel, turning the results into PayWayInfo lists for an attached OverduePayView, and
 * handing off to PayStatusPoller once prePay succeeds. The view is attached by attachView and
 * cleared by onDestroy, and every view call is guarded by hasView, so responses that arrive after
 * destroy change only fields. The fields orderInfo and shouldShowAddWay are written by different
 * requests and combined in refreshView, so the order and channel responses may arrive in either
 * order. When polling ends, the pay result is also passed once to a ViewStateListener held in
 * PayDependencies.
 */
package com.didi.sdk.pay.overduePay;

import android.app.Activity;
import android.content.Context;

import com.didi.echo.R;
import com.didi.sdk.pay.callback.ViewStateListener;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.OverduePayOrderInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.entity.RpcBase;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.util.PayDependencies;
import com.didi.sdk.pay.util.PayNavigator;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OverduePayPresenter2 implements OverduePayPresenter<OverduePayView> {

    private Context context;

    private WalletPayModel orderModel;
    private OverduePayView view;

    /**
     * Set by loadPayWays when the channel query returns at least one unsigned pay way. It is reset
     * to false before each query, so a failed query leaves the add entry hidden.
     */
    private boolean shouldShowAddWay;
    /**
     * Unsigned pay ways from the last successful channel query, later passed to PayNavigator by
     * payByBalance; null until loadPayWays succeeds.
     */
    private List<PayWayInfo> payWays;
    /**
     * Last successful order detail; queryOrder clears it before requesting, and queryOrder or
     * requestPay replace it on success.
     */
    private OverduePayOrderInfo orderInfo;

    private PayStatusPoller.PollListener pollListener;
    /**
     * Built once in the constructor, so every payOrder call shares one poller, and startPolling
     * ignores a new start while a poll is running.
     */
    private PayStatusPoller statusPoller;

    public OverduePayPresenter2(Context context) {
        this.context = context;
        this.orderModel = new WalletPayModel(context);

        // Poll results end the loading state begun in payOrder: showToast and showError both hide
        // loading before showing their message.
        this.pollListener = new PayStatusPoller.PollListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                showToast("支付成功!");
                // 如果支付成功, finish掉这个页面
                if (hasView()) {
                    view.finishPage();
                }
                // The shared listener is called once and then cleared, so a later poll result
                // finds null and notifies nothing.
                ViewStateListener model = PayDependencies.getInstance().getModel();
                if (model != null) {
                    model.onLoadStart();
                    PayDependencies.getInstance().setModel(null);
                }
            }

            @Override
            public void onFailure() {
                showError("支付失败, 请稍后再试");
                ViewStateListener model = PayDependencies.getInstance().getModel();
                if (model != null) {
                    model.onLoadFinish();
                    PayDependencies.getInstance().setModel(null);
                }
            }
        };
        statusPoller = new PayStatusPoller(context, pollListener);
    }

    @Override
    public void payOrder(final String orderId, String payToken, int payWay) {
        if (hasView()) {
            view.showLoading("正在获取支付结果...", false);
        }

        orderModel.prePay(orderId, payToken, payWay, new Rpc.RpcCallback<RpcBase>() {
            @Override
            public void onSuccess(RpcBase rpcBase) {
                onResponse(rpcBase);
            }

            @Override
            public void onFailure(IOException e) {
                showAlert("支付失败,请稍后再试");
            }

            public void onResponse(RpcBase rpcBase) {
                if (rpcBase != null) {
                    if (rpcBase.isSuccess()) {
                        statusPoller.startPolling(orderId);
                    } else {
                        showAlert(rpcBase.errmsg);
                    }
                } else {
                    showAlert("支付失败,请稍后再试");
                }
            }

        });
    }

    @Override
    public void loadPayWays() {
        shouldShowAddWay = false;
        orderModel.queryChannels(0, new Rpc.RpcCallback<ChannelsInfo>() {
            @Override
            public void onSuccess(ChannelsInfo channelsInfo) {
                onResponse(channelsInfo);
            }

            @Override
            public void onFailure(IOException e) {

            }

            public void onResponse(ChannelsInfo channelsInfo) {
                if (channelsInfo != null && channelsInfo.isSuccess()) {
                    PayWayBuilder builder = new PayWayBuilder(context).buildFrom(channelsInfo);
                    payWays = builder.getUnsignedPayWays();
                    // Example: two unsigned channels give payWays of size 2 and shouldShowAddWay
                    // true, so refreshView appends the add entry after the order's payments.
                    shouldShowAddWay = builder.getUnsignedPayWays().size() > 0;
                    refreshView(false);
                }
            }
        });
    }

    @Override
    public void queryOrder(final String orderId) {
        if (hasView()) {
            view.showLoading(false);
        }
        orderInfo = null;
        orderModel.queryOrderDetail(orderId, new Rpc.RpcCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                showError("获取数据失败, 请稍后再试");
            }

            public void onResponse(String result) {
                // A null result from parse is reported with the same generic message as a network
                // failure.
                OverduePayOrderInfo info = OverduePayOrderInfo.parse(result);
                if (info != null) {
                    if (info.isSuccess()) {
                        orderInfo = info;
                        refreshView(true);
                    } else {
                        showError(info.errmsg);
                    }
                } else {
                    showError("获取数据失败, 请稍后再试");
                }
            }
        });
    }

    @Override
    public void requestPay(String orderId, String payOrderId, final String channelId, int payWay,
                           final int realPayWay, String payToken, final boolean showLoading) {

        // With showLoading false no loading is shown, but the response handlers still call
        // view.hideLoading().
        if (hasView() && showLoading) {
            view.showLoading(true);
        }

        orderModel.getPayInfo(orderId, payOrderId, channelId, payWay, payToken, new Rpc.RpcCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onResponse(result);
            }

            @Override
            public void onFailure(IOException e) {
                if (hasView()) {
                    view.hideLoading();
                    showError("获取数据失败, 请稍后再试");
                    view.hideLoading();
                }

            }

            public void onResponse(String result) {
                if (hasView()) {
                    view.hideLoading();
                    OverduePayOrderInfo info = OverduePayOrderInfo.parse(result);
                    if (info != null) {
                        if (info.isSuccess()) {
                            orderInfo = info;
                            // refreshView(false) is used because loading was already hidden just
                            // above.
                            refreshView(false);

                            if (realPayWay != -1) {
                                int payId = Integer.parseInt(channelId);

                                view.selectPayWay(realPayWay, payId);
                            }

                        } else {
                            showError(info.errmsg);
                        }
                    } else {
                        showError("获取数据失败, 请稍后再试");
                    }
                }
            }
        });
    }


    @Override
    public void payByBalance(Activity page) {
        PayNavigator.startPayWay(page, payWays);
    }

    @Override
    public void attachView(OverduePayView view) {
        this.view = view;
    }

    @Override
    public void onDestroy() {
        this.view = null;
    }

    public boolean hasView() {
        return view != null;
    }

    /**
     * Does nothing without a view or orderInfo, so a channel response that arrives first only
     * stores state until the order arrives. Example: two payments in orderInfo with
     * shouldShowAddWay true give three entries, the add entry last; an empty result is not shown.
     */
    private void refreshView(boolean forceToRefresh) {
        if (hasView()) {
            if (forceToRefresh) {
                view.hideLoading();
            }
            if (orderInfo != null) {
                view.showOrderInfo(orderInfo);
                List<PayWayInfo> payWays = new ArrayList<PayWayInfo>(5);
                int count = orderInfo.mPayments.size();
                for (int i = 0; i < count; i++) {
                    PayWayInfo payWay = new PayWayInfo();
                    payWay.mPayIconUrl = orderInfo.mPayments.get(i).iconUrl;
                    payWay.mPayName = orderInfo.mPayments.get(i).payName;
                    payWay.mPayId = orderInfo.mPayments.get(i).payMode;
                    payWays.add(payWay);
                }
                if (shouldShowAddWay) {
                    payWays.add(createAddPayWay());
                }
                if (payWays.size() > 0) {
                    view.showPayWays(payWays);
                }
            }
        }
    }

    /**
     * showError, showAlert and showToast differ only in the view method they call. All three call
     * view.hideLoading() first and do nothing when no view is attached.
     */
    private void showError(String error) {
        if (hasView()) {
            view.hideLoading();
            view.showError(error);
        }
    }

    private void showAlert(String error) {
        if (hasView()) {
            view.hideLoading();
            view.showErrorMessage(error);
        }
    }

    private void showToast(String toast) {
        if (hasView()) {
            view.hideLoading();
            view.showSuccess(toast);
        }
    }

    private PayWayInfo createAddPayWay() {
        // Unlike the order's payments, which carry an icon URL, this entry uses a local drawable
        // and a string resource.
        PayWayInfo payWayInfo = new PayWayInfo();
        // id of the "add pay way" entry
        payWayInfo.mPayId = -1357;
        payWayInfo.mPayName = context.getString(R.string.add_pay_way);
        payWayInfo.mPayIcon = R.drawable.pay_icon_add;
        return payWayInfo;
    }
}
