/*
 * Fetches channels, balance and promotions through WalletPayModel and turns each reply into calls
 * on the attached PayChooserView; it also sets a chosen channel as the default. Replies arrive in
 * anonymous RPC callbacks that cast the result to the expected entity. Errors go through
 * showError, which hides the loading state and shows the message. The last successful channel
 * reply is cached in channelsInfo: renderPayWays builds the list from it and openAddPayWay
 * rebuilds the unsigned ways from it, so loadChannels must succeed before the add entry can appear
 * or be used.
 */
package com.didi.sdk.pay.payChooser;

import android.app.Activity;
import android.content.Context;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.BalanceInfo;
import com.didi.sdk.pay.model.entity.ChannelItemInfo;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.entity.Promotions;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.util.PayNavigator;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Every view call is guarded by isViewAttached, because RPC callbacks can arrive after onDestroy.
 */
public class PayChooserPresenterImpl implements PayChooserPresenter<PayChooserView> {
    /**
     * Set by attachView and cleared by onDestroy.
     */
    private PayChooserView view;
    private Context context;
    private WalletPayModel paymentModel;
    /**
     * Last successful channel reply. A later success replaces it and a network failure clears it.
     */
    private ChannelsInfo channelsInfo;

    public PayChooserPresenterImpl(Context ctx) {
        context = ctx;
        // The model is built from the same context later used for strings and for PayWayBuilder.
        paymentModel = new WalletPayModel(context);
        // Hotpatch guard: never runs, only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void attachView(PayChooserView payView) {
        view = payView;
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void loadChannels() {
        if (isViewAttached()) {
            // Loading is shown before the request and is hidden by renderPayWays or showError,
            // whichever path the reply takes.
            view.showLoading(false);
        }

        paymentModel.queryChannels(0, new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                // The reply is cast to ChannelsInfo, so a reply of any other type throws a
                // ClassCastException here.
                handleChannels((ChannelsInfo) o);
            }

            public void handleChannels(ChannelsInfo channelsInfo) {
                if (channelsInfo != null) {
                    if (channelsInfo.isSuccess()) {
                        // Only successful replies replace the cache, so a server error keeps the
                        // previous channels for openAddPayWay.
                        PayChooserPresenterImpl.this.channelsInfo = channelsInfo;
                        renderPayWays();
                    } else {
                        showError(channelsInfo.errmsg);
                    }
                } else {
                    showError("获取数据失败");
                }
            }

            @Override
            public void onFailure(IOException e) {
                // channelsInfo here is the outer field, because the anonymous class declares none.
                channelsInfo = null;
                showError("获取数据失败");
            }
        });
    }

    @Override
    public void loadBalance() {
        paymentModel.queryBalance(new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleBalance((BalanceInfo) o);
            }

            public void handleBalance(BalanceInfo balance) {
                // Failed or missing replies are dropped without a message, as are network failures
                // below, so the balance row simply stays hidden.
                if (balance != null && balance.isSuccess()) {
                    if (isViewAttached()) {
                        view.showBalance(buildBalancePayWay(balance));
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    private PayWayInfo buildBalancePayWay(BalanceInfo balanceInfo) {
        // Returns null when the balance is unavailable or its amount is zero or less; showBalance
        // treats null as nothing to show.
        if (balanceInfo == null || !balanceInfo.isAvailable() || balanceInfo.avaliableAmount <= 0) {
            return null;
        }

        PayWayInfo info = new PayWayInfo();
        // -258 marks the balance pay way
        info.mPayId = -258;
        info.mPayIcon = R.drawable.pay_icon_balance;
        info.mPayName = context.getString(R.string.pay_way_balance);
        // The amount is turned into a double and divided by 100, so 1250 becomes 12.5.
        info.mBalance = balanceInfo.avaliableAmount * 1.0d / 100;

        return info;
    }

    @Override
    public void loadPromotions() {
        paymentModel.queryPromotions(new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handlePromotions((Promotions) o);
            }

            public void handlePromotions(Promotions promotions) {
                // Unlike the balance, promotions are forwarded whole, and the activity picks out
                // the items it knows.
                if (isViewAttached() && promotions != null && promotions.isSuccess()) {
                    view.showPromotions(promotions);
                }
            }

            @Override
            public void onFailure(IOException e) {

            }
        });
    }

    @Override
    public void setDefaultPayWay(int id, final PayCallback listener) {
        if (isViewAttached()) {
            view.showLoading(false);
        }

        paymentModel.setDefaultChannel(id, new Rpc.RpcCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onSuccess(Object o) {
                handleDefaultChannel((ChannelItemInfo) o);
            }

            public void handleDefaultChannel(ChannelItemInfo needPayData) {
                if (needPayData != null) {
                    if (needPayData.isSuccess()) {
                        // The view check guards only the hide. listener.onSuccess runs even after
                        // the view is detached, and this class never calls the listener's
                        // onFailure because errors go through showError.
                        if (isViewAttached()) {
                            view.hideLoading();
                        }

                        listener.onSuccess();
                    } else {
                        showError(needPayData.errmsg);
                    }
                } else {
                    showError("设置默认支付方式失败");
                }
            }

            @Override
            public void onFailure(IOException e) {
                showError("设置默认支付方式失败");
            }
        });
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Hides loading before showing the message, so every failure path also ends the loading state
     * started by loadChannels or setDefaultPayWay.
     */
    private void showError(String msg) {
        if (isViewAttached()) {
            view.hideLoading();
            view.showError(msg);
        }
    }

    private void renderPayWays() {
        PayWayBuilder builder = new PayWayBuilder(context).buildFrom(channelsInfo);
        ArrayList<PayWayInfo> showPayWays = builder.getSignedPayWays();
        ArrayList<PayWayInfo> unSignedPayWays = builder.getUnsignedPayWays();

        if (unSignedPayWays.size() > 0) {
            PayWayInfo addPayWay = createAddPayWay();
            // The add entry goes last, at index size, and only when PayWayBuilder reports unsigned
            // ways. Its id is what the activity's click handler checks for.
            showPayWays.add(showPayWays.size(), addPayWay);
        }

        if (isViewAttached()) {
            view.hideLoading();
            view.showPayWays(showPayWays);
        }
    }

    private PayWayInfo createAddPayWay() {
        PayWayInfo addPayWay = new PayWayInfo();
        // -1357 marks the "add pay way" entry
        addPayWay.mPayId = -1357;
        addPayWay.mPayName = context.getString(R.string.add_pay_way);
        addPayWay.mPayIcon = R.drawable.pay_icon_add;
        return addPayWay;
    }

    @Override
    public void openAddPayWay(Activity activity) {
        // Rebuilds the unsigned ways from the cached reply instead of keeping the list built in
        // renderPayWays.
        PayNavigator.startPayWay(activity,
                new PayWayBuilder(context).buildFrom(channelsInfo).getUnsignedPayWays());
    }
}
