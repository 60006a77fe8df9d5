/*
 * Drives the pay-way screen: it fetches the available channels and shows those not yet signed,
 * starts signing for a chosen channel, and then polls the sign status until it settles. Requests
 * go through the PayApi model, and each Rpc callback reports its outcome to the PayWayView. The
 * signInfo field is the shared state: startSign stores it on a successful response, or
 * reportSignInfo sets it, and queryBindResult reads its channel, polling frequency and attempt
 * limit from it. One of those two must run before queryBindResult, or that method returns without
 * doing anything. Polling calls pollSignStatus again with a growing attempt number until it
 * succeeds, hits a terminal status or reaches the attempt limit.
 */
package com.didi.sdk.pay.payWay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;

import com.didi.echo.base.EchoWebActivity;
import com.didi.sdk.pay.BasePayPresenter;
import com.didi.sdk.pay.model.PayApi;
import com.didi.sdk.pay.model.WalletPayModel;
import com.didi.sdk.pay.model.entity.ChannelsInfo;
import com.didi.sdk.pay.model.entity.PayWayInfo;
import com.didi.sdk.pay.model.entity.SignInfo;
import com.didi.sdk.pay.model.entity.SignStatusInfo;
import com.didi.sdk.pay.model.payway.PayWayBuilder;
import com.didi.sdk.pay.unionpay.UnionPayActivity;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.foundation.rpc.Rpc;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 处理支付方式和签约部分的逻辑
 */
public class PayWayPresenter2 extends BasePayPresenter implements PayWayPresenter {
    private PayWayView view;
    private PayApi payService;
    /**
     * Holds the last sign response. It stays null until reportSignInfo or a successful startSign
     * sets it, and queryBindResult does nothing while it is null.
     */
    private SignInfo signInfo;

    public PayWayPresenter2(Context context, PayWayView view) {
        super(context, view);
        this.view = view;
        payService = createModel(context, WalletPayModel.class);
    }

    @Override
    public void reportSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    /**
     * Runs one status request for attempt number currentTime, which is 1-based because
     * queryBindResult starts at 1, and schedules the next attempt through tryAgain; activity is
     * only passed along to later attempts. Status 1 selects the channel and reports success, and
     * status 2 stops with the refresh dialog. A null response, a non-zero errno, status 0, any
     * other status or a network failure each count as one more attempt.
     */
    public void pollSignStatus(final FragmentActivity activity, final int channel, final String statusUrl, final long frequency, final int times, final int currentTime) {
        payService.pollSignStatus(currentTime, channel, statusUrl, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object object) {
                SignStatusInfo info = (SignStatusInfo) object;
                if (info == null) {
                    tryAgain();
                    return;
                }
                if (info.errno != 0) {
                    tryAgain();
                } else {
                    switch (info.status) {
                        case 0:
                            tryAgain();
                            break;
                        case 1:
                            view.hideLoading();
                            view.onPayWaySelected(channel);// 签约成功
                            view.showSuccess("开通成功");
                            break;
                        case 2:
                            view.hideLoading();
                            view.showRefreshDialog(); // 展示刷新页弹窗
                            break;
                        default:
                            tryAgain();
                            break;
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                tryAgain();
            }

            private void tryAgain() {
                // Example: with times = 3 and a start at 1, requests run at attempts 1, 2 and 3.
                // After the third fails, nextTime is 4, which exceeds 3, so loading is hidden and
                // the refresh dialog shows instead of another request.
                final int nextTime = currentTime + 1;
                if (nextTime <= times) {
                    // 未到最大次数,轮询
                    new CountDownTimer(frequency * 1000, frequency * 1000) {

                        // The countdown length and the tick interval are both frequency seconds,
                        // and only onFinish does work here, calling the next attempt after that
                        // wait; onTick is left empty.
                        @Override
                        public void onFinish() {
                            pollSignStatus(activity, channel, statusUrl, frequency, times, nextTime);
                        }

                        @Override
                        public void onTick(long l) {
                        }
                    }.start();
                } else {
                    view.hideLoading();
                    view.showRefreshDialog();
                }
            }
        });
    }


    @Override
    public void loadPayWays(final Activity activity, int businessId) {
        // A null or finishing activity ends the call before any request, because the result is
        // built with PayWayBuilder against that activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        payService.queryChannels(businessId, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object object) {
                handleChannelsInfo((ChannelsInfo) object);
            }

            @Override
            public void onFailure(IOException e) {
                view.showError("网络错误");
            }

            // A zero errno means the channel list is usable, and only the unsigned pay ways reach
            // the view. Otherwise the server's errmsg is shown, while transport failures get a
            // fixed network-error text.
            public void handleChannelsInfo(ChannelsInfo channelsInfo) {
                if (channelsInfo.errno == 0) {
                    PayWayBuilder payWayBuilder = new PayWayBuilder(activity);
                    final ArrayList<PayWayInfo> payWayInfoList = payWayBuilder.buildFrom(channelsInfo).getUnsignedPayWays();
                    // 需要签约的支付方式
                    view.showPayWays(payWayInfoList);
                } else {
                    view.showError(channelsInfo.errmsg);
                }
            }
        });
    }

    @Override
    public void startSign(final Activity activity, int businessId, final int channel, final int signType) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Channel 142 skips the server sign call entirely and opens the in-app card form,
        // UnionPayActivity, which runs its own signing flow.
        if (channel == 142) {
            // 先跳到我们的签约页面
            Intent intent = new Intent(activity, UnionPayActivity.class);
            activity.startActivity(intent);
            return;
        }

        payService.sign(businessId, channel, signType, new Rpc.RpcCallback() {
            @Override
            public void onSuccess(Object object) {
                SignInfo signInfo = (SignInfo) object;
                if (signInfo.errno == 0) {
                    // The response replaces signInfo and is stamped with the requested channel,
                    // since queryBindResult later polls with signInfo.channel.
                    PayWayPresenter2.this.signInfo = signInfo;
                    PayWayPresenter2.this.signInfo.channel = channel;
                    // Only channels 140 and 134 navigate anywhere; for any other channel the
                    // signInfo is stored but no page opens.
                    switch (channel) {
                        case 140: // 百度钱包
                            WebViewModel webviewModel = new WebViewModel();
                            webviewModel.url = signInfo.newSginUrl;
                            webviewModel.title = "百度钱包";
                            Intent intent = new Intent(activity, EchoWebActivity.class);
                            // The sign URL from the response is handed to the web activity inside
                            // a WebViewModel, under the "__web_view_model" extra.
                            intent.putExtra("__web_view_model", webviewModel);
                            activity.startActivity(intent);
                            break;
                        case 134: // 支付宝
                            // If the package the 134 branch checks for is not installed, the view
                            // is given the download URL from the response and nothing is launched.
                            // Otherwise the sign URL is opened with ACTION_VIEW, and any exception
                            // from parsing or launching is caught.
                            if (!SystemUtil.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                                view.showNotInstalledDialog(signInfo.downLoadUrl);
                                return;
                            }
                            //创建转向Alipay的intent
                            try {
                                Uri uri = Uri.parse(signInfo.newSginUrl);
                                Intent aliPayIntent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(aliPayIntent);
                            } catch (Exception e) {
                            }
                            break;
                    }
                } else {
                    view.showError("网络错误");
                }

            }

            @Override
            public void onFailure(IOException e) {
                view.showError("网络错误");
            }
        });
    }

    @Override
    public void queryBindResult(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (signInfo == null) {
            return;
        }
        view.showLoading("正在获取签约结果", false);
        // Polling begins at attempt 1 with an empty status URL, and it uses the frequency and
        // attempt limit stored in signInfo.
        pollSignStatus(activity, signInfo.channel, "", signInfo.pollingFrequency, signInfo.pollingTimes, 1);
    }
}
