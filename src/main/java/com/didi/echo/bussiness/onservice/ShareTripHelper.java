/*
 * Shares the current trip: doShareTrip shows a progress toast, asks CommonRPCService for share
 * content for the current order and business, and on success opens a share menu with it. Share
 * outcomes from the menu and from the WeChat callback all go through sendShareTrace, which tracks
 * the channel, or "cancel" on error or cancel, under an event chosen by order substatus. A failed
 * request shows an error toast via i18nEchoToast, and onFinish dismisses the progress toast. The
 * menu is kept in shareDialog so dismissShareDialog can close it.
 */
package com.didi.echo.bussiness.onservice;

import android.app.Activity;
import android.content.Context;

import com.didi.echo.R;
import com.didi.echo.base.EchoApplicationDelegate;
import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.bussiness.common.model.Order;
import com.didi.echo.bussiness.onservice.model.ShareTravelInfo;
import com.didi.echo.lib.net.rpc.service.CommonRPCService;
import com.didi.echo.lib.util.EventTracker;
import com.didi.echo.pop.toast.EchoToast;
import com.didi.echo.pop.toast.SimpleParams;
import com.didi.echo.pop.toast.ToastParams;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.net.rpc.ResponseListener;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.component.share.ShareModel;
import com.didi.sdk.webview.action.ShareMenuLauncher;
import com.didi.sdk.wxapi.WxApiManager;

import java.util.Map;

public class ShareTripHelper {
    private Context context;
    private ShareMenuLauncher shareDialog;

    public ShareTripHelper(Context context){
        this.context = context;
    }

    /**
     * 乘客车上分享
     */
    public void doShareTrip() {
        LogUtil.d("WaitForArrival doShareTrip");
        // Without a current order or a context nothing happens, not even a toast.
        if (OrderManager.getOrder(Order.class) != null&&context!=null) {
            final EchoToast progressToast =
                    EchoToast.createProgress(context, new ToastParams.ProgressParamsBuilder(context)
                            .setText(context.getString(R.string.loading_txt)).getParams()
                    ).show();
            // The RPC uses the application context, and the business ID is sent as a string.
            CommonRPCService.getInstance(EchoApplicationDelegate.getAppContext())
                    .getShareTravelInfo(OrderManager.getOid(),
                            BusinessManager.getInstance().getBusinessId() + "",
                            new ResponseListener<ShareTravelInfo>() {
                                @Override
                                public void onFail(final ShareTravelInfo object) {
                                    super.onFail(object);
                                    LogUtil.d("WaitForArrival doShareTrip onFail errmsg=" + object.errmsg+" errno="+object.errno);
                                    // A failed request only shows the network-failure toast; no
                                    // share menu is opened.
                                    i18nEchoToast(R.string.car_net_failed);
                                }

                                @Override
                                public void onSuccess(final ShareTravelInfo object) {
                                    LogUtil.d("WaitForArrival doShareTrip onSuccess errmsg=" + object.errmsg+" errno="+object.errno);
                                    super.onSuccess(object);
                                    ShareModel.ShareInfo shareInfo = new ShareModel.ShareInfo();
                                    shareInfo.platforms = 268505105;
                                    shareInfo.title = object.title;
                                    shareInfo.content = object.content;
                                    shareInfo.url = object.url;
                                    shareInfo.imageUrl = object.imageUrl;
                                    // shareText joins title, content and URL with no separator
                                    // between them.
                                    shareInfo.shareText = object.title + object.content + object.url;
                                    // Each successful fetch makes a new menu and replaces the
                                    // reference, so dismissShareDialog only closes the latest one.
                                    shareDialog = new ShareMenuLauncher();
                                    // The menu and WeChat callback need an Activity; with any
                                    // other context nothing is shown, yet the success event below
                                    // is still tracked.
                                    if (context instanceof Activity) {
                                        WxApiManager.getInstance().setCallback("YOUR_WECHAT_APP_ID",new WxApiManager.ResultCallback() {
                                            @Override
                                            public void onSuccess(int errCode) {
                                                LogUtil.d("share", "wx onSuccess");
                                                // WeChat success is traced with the fixed channel
                                                // name Wechat; its errors and cancels are traced as
                                                // cancel.
                                                sendShareTrace("Wechat",false);
                                            }

                                            @Override
                                            public void onError(int errCode) {
                                                LogUtil.d("share", "wx onFail");
                                                sendShareTrace("Wechat", true);
                                            }

                                            @Override
                                            public void onCancel(int errCode) {
                                                LogUtil.d("share", "wx onCancel");
                                                sendShareTrace("Wechat", true);
                                            }
                                        });
                                        shareDialog.show((Activity) context, shareInfo, new ShareCallbackHolder.ShareCallback() {
                                            @Override
                                            public void onComplete(SharePlatform sharePlatform) {
                                                // Menu completions report the platform's name as the
                                                // channel; errors and cancels report cancel.
                                                sendShareTrace(sharePlatform.getPlatformName(), false);
                                            }

                                            @Override
                                            public void onError(SharePlatform sharePlatform) {
                                                LogUtil.d("share mWebViewToolDialog onError ");
                                                sendShareTrace(sharePlatform.getPlatformName(), true);
                                            }

                                            @Override
                                            public void onCancel(SharePlatform sharePlatform) {
                                                LogUtil.d("share mWebViewToolDialog onCancel");
                                                sendShareTrace(sharePlatform.getPlatformName(), true);
                                            }
                                        });
                                    }

                                    Map<String, Object> params = EventTracker.getCommonParams();
                                    params.put("orderID", OrderManager.getOid());

                                    // Tracked whenever share info was fetched, whether or not a
                                    // menu could be shown.
                                    EventTracker.trackEvent("gulf_p_u_wfpu_shareok_sw", "", params);
                                }

                                @Override
                                public void onFinish(final ShareTravelInfo object) {
                                    super.onFinish(object);
                                    // The progress toast from the start of doShareTrip is
                                    // dismissed only here.
                                    if (progressToast != null){
                                        progressToast.dismiss();
                                    }
                                }
                            });
        }
    }

    /**
     * Resolves the string resource and shows it as an error-icon toast; a null context shows
     * nothing.
     */
    private void i18nEchoToast(final int msgStr) {
        if (context == null) {
            return;
        }
        String msg = context.getResources().getString(msgStr);

        EchoToast.createSimple(context, new SimpleParams.Builder(context)
                .setIconType(SimpleParams.IconType.ERROR)
                .setMessage(msg).getParams(), 2).show();
    }

    private void sendShareTrace(String channel,boolean isCancel){
        LogUtil.d("share sendTrace channel="+channel+" isCancel="+isCancel);
        Map<String, Object> params = EventTracker.getCommonParams();
        params.put("orderID", OrderManager.getOid());
        // Error and cancel both send the channel cancel, so the event cannot tell the two apart.
        if(isCancel){
            params.put("channel","cancel");
        }else {
            params.put("channel",channel);
        }
        // Same substatus split as the IM click: a current order at substatus 4006 logs the trip_
        // event, and anything else, including no order, logs the wfpu_ one.
        if (OrderManager.getOrder(Order.class) != null && OrderManager.getOrder(Order.class).substatus == 4006) {
            EventTracker.trackEvent("gulf_p_u_trip_sharecy_ck", "", params);
        }else {
            EventTracker.trackEvent("gulf_p_u_wfpu_sharecy_ck", "", params);
        }
    }

    public void dismissShareDialog(){
        // shareDialog is only set after a successful fetch, so before that this does nothing.
        if (shareDialog != null) {
            shareDialog.dismiss();
        }
    }
}
