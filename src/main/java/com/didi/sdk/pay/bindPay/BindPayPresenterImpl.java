/*
 * Fetches pay channels and wallet balance through WalletPayModel and turns them into PayWayInfo
 * lists for a BindPayView. Channel replies feed a PayWayBuilder whose signed and unsigned lists
 * back both the shown list and the two navigation calls, so those calls reflect the last loaded
 * channels. Balance replies become a single balance entry. attachView must come before the loads
 * for their results to reach the screen.
 */
package com.didi.sdk.pay.bindPay;

import android.app.Activity;
import android.content.Context;

import com.didi.echo.R;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.BalanceInfo;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.util.PayNavigator;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Caches channel and balance results. Every view call checks attachment, so callbacks arriving
 * after onDestroy are dropped.
 */
public class BindPayPresenterImpl implements BindPayPresenter<BindPayView> {
    private Context context;
    private WalletPayModel payModel;
    private PayWayBuilder channelCache;

    private BindPayView view;

    private ChannelsInfo channels;
    private BalanceInfo balance;

    public BindPayPresenterImpl(Context context) {
        this.context = context;
        // The model gets the application context; the activity context is kept only for strings
        // and the builder.
        this.payModel = new WalletPayModel(this.context.getApplicationContext());
        this.channelCache = new PayWayBuilder(this.context);
    }

    @Override public void loadChannels() {
        if (isViewAttached()) {
            // Only the channel load shows loading; the balance loads without it.
            view.showLoading(false);
        }
        payModel.queryChannels(0, new Rpc.RpcCallback() {
            @Override public void onSuccess(Object obj) {
                handleChannels((ChannelsInfo) obj);
            }

            public void handleChannels(ChannelsInfo info) {
                if (info != null) {
                    // A reply that fails isSuccess keeps the previous channels and cache and shows
                    // its errmsg.
                    if (info.isSuccess()) {
                        channels = info;
                        channelCache.buildFrom(channels);
                        refreshPayWays();
                    } else {
                        showError(info.errmsg);
                    }
                } else {
                    showError("获取数据失败");
                }
            }

            @Override public void onFailure(IOException e) {
                // On IO failure the builder is rebuilt from null instead of the last good reply,
                // and then the error is shown.
                channels = null;
                channelCache.buildFrom(channels);
                showError("获取数据失败");
            }
        });
    }

    @Override public void loadBalance() {
        payModel.queryBalance(new Rpc.RpcCallback() {
            @Override public void onSuccess(Object obj) {
                handleBalance((BalanceInfo) obj);
            }

            public void handleBalance(BalanceInfo info) {
                // An unsuccessful reply is ignored: balance keeps its old value and the view gets
                // nothing.
                if (info != null && info.isSuccess()) {
                    balance = info;
                    if (isViewAttached()) {
                        view.showBalance(balanceWayOf(balance));
                    }
                }
            }

            @Override public void onFailure(IOException e) {
                // 请求异常,不影响其他内容展示
                balance = null;
            }
        });
    }

    @Override public void attachView(BindPayView bindPayView) {
        view = bindPayView;
    }

    @Override public void onDestroy() {
        view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    private void showError(String error) {
        if (isViewAttached()) {
            view.hideLoading();
            view.showError(error);
        }
    }

    /**
     * Copies the signed list and appends the add-way entry only when unsigned ways remain.
     * Example: 2 signed and 3 unsigned give 3 rows with the add entry last; 2 signed and none
     * unsigned give 2 rows.
     */
    private void refreshPayWays() {
        ArrayList<PayWayInfo> signed = channelCache.getSignedPayWays();
        ArrayList<PayWayInfo> payWays = new ArrayList<>(signed);

        if (channelCache.getUnsignedPayWays().size() > 0) {
            PayWayInfo payWayInfo = createAddWay();
            payWays.add(payWays.size(), payWayInfo);
        }

        if (isViewAttached()) {
            view.hideLoading();
            view.showPayWays(payWays);
        }
    }

    private PayWayInfo currentBalanceWay() {
        PayWayInfo info = null;
        if (balance != null && balance.isAvailable() && balance.avaliableAmount > 0) {
            info = new PayWayInfo();
            info.mPayId = -258;
            info.mPayIcon = R.drawable.pay_icon_balance;
            info.mPayName = context.getString(R.string.pay_way_balance);
            info.mBalance = 1.0d * balance.avaliableAmount / 100;
        }

        return info;
    }

    /**
     * Returns null unless the balance is available and positive; the amount is divided by 100, so
     * 1250 becomes 12.5. The -258 id is what the activity's adapter uses to ignore taps on this
     * entry.
     */
    private PayWayInfo balanceWayOf(BalanceInfo balanceInfo) {
        PayWayInfo info = null;
        if (balanceInfo != null && balanceInfo.isAvailable() && balanceInfo.avaliableAmount > 0) {
            info = new PayWayInfo();
            info.mPayId = -258;
            info.mPayIcon = R.drawable.pay_icon_balance;
            info.mPayName = context.getString(R.string.pay_way_balance);
            info.mBalance = 1.0d * balanceInfo.avaliableAmount / 100;
        }

        return info;
    }

    private PayWayInfo createAddWay() {
        PayWayInfo payWayInfo = new PayWayInfo();
        // -1357 is the id the activity's adapter checks before calling openAddPayWay.
        payWayInfo.mPayId = -1357;
        payWayInfo.mPayName = context.getString(R.string.add_pay_way);
        payWayInfo.mPayIcon = R.drawable.pay_icon_add;
        return payWayInfo;
    }

    @Override public void openAddPayWay(Activity activity) {
        PayNavigator.startPayWay(activity, channelCache.getUnsignedPayWays());
    }

    @Override public void openPayWay(Activity activity, PayWayInfo info) {
        // The flag is true only when at least two signed ways are cached; with one signed way it
        // is false.
        PayNavigator.startPayWayDetail(activity, info, channelCache.getSignedPayWays().size() > 1);
    }
}
