/*
 * Routes a tapped push, described by CommonRedirectModel, to a web page, a login flow, a broadcast
 * or DPushManager. A single instance is created lazily in getInstance, with double-checked locking
 * on a volatile field. processNotification branches on linkType: 1 handles a URL and 2 a native
 * redirect that needs a logged-in user; any other value does nothing. Native redirects go through
 * turnTargetPage, and when already logged in also through dispatcherBusiness.
 */
package com.didi.sdk.push.getui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.echo.base.EchoWebActivity;
import com.didi.echo.bussiness.login.LoginNavigator;
import com.didi.one.login.LegacyLoginFacade;
import com.didi.one.login.store.LoginStore;
import com.didi.sdk.push.getui.model.CommonRedirectModel;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.webview.WebViewModel;

public class NotificationProcessor {

    private static volatile NotificationProcessor sInstance;

    public static NotificationProcessor getInstance() {
        if (sInstance == null) {
            synchronized (NotificationProcessor.class) {
                if (sInstance == null) {
                    sInstance = new NotificationProcessor();
                }
            }
        }
        return sInstance;
    }

    private NotificationProcessor() {
    }

    /**
     * 通知栏消息事件处理。<br>
     * 相关跳转判断需根据有序广播传递的参数进行处理
     * @param context The context
     * @param notification The notification model,from server push
     */
    public void processNotification(Context context, CommonRedirectModel notification) {
        if (notification.linkType == 1) {
            WebViewModel webViewModel = new WebViewModel();
            webViewModel.url = notification.mWebRedirect.url;
            if (TextUtils.isEmpty(webViewModel.url)) {
                return;
            }

            //h5 link
            if (!webViewModel.url.startsWith("http://")
                    && !webViewModel.url.startsWith("https://")) {
                //内部指令消息，透传信息用于某些支付配置回退指令
                if (notification.linkContent == null) {//透传信息为空时直接返回
                    return;
                }
                DPushBody pushBody = new DPushBody();
                pushBody.setData(notification.linkContent.toString().getBytes());

                DPushManager.getInstance().dispatcherPush(DPushType.GEITUI_PUSH.getName(),pushBody,"pay_info_topic");
            } else {
                Intent intent = new Intent(context, EchoWebActivity.class);
                intent.putExtra("__web_view_model", webViewModel);
                context.startActivity(intent);
            }
        } else if (notification.linkType == 2) {
            //app redirect
            if (!LegacyLoginFacade.isLoggedIn()) {
                pushForNoLogin(context, notification);
            } else {
                turnTargetPage(context, notification);
                dispatcherBusiness(notification.businessid, notification);
            }
        }
    }


    private void pushForNoLogin(Context context, final CommonRedirectModel commonRedirectModel) {
        // The listener removes itself on either outcome, so it fires once. On success it calls
        // turnTargetPage with the captured context and model.
        LegacyLoginFacade.addLoginFinishListener(new LoginStore.FinishListener() {
            @Override
            public void onSucc() {
                LegacyLoginFacade.removeFinishCallback(this);
                turnTargetPage(context, commonRedirectModel);
            }

            @Override
            public void onFail() {
                LegacyLoginFacade.removeFinishCallback(this);
            }
        });

        // The listener is registered before the login screen opens, so the result cannot arrive
        // before it is in place.
        LegacyLoginFacade.prepareLogin();
        LoginNavigator.startLoginWithLocation(context);
    }

    /**
     * 跳转不同Activity页面
     */
    private void turnTargetPage(Context context, CommonRedirectModel commonRedirectModel) {
        Intent ltOne = new Intent("com.xiaojukeji.action.SWITCH_CONTEXT");
        // Type 1 sends the SWITCH_CONTEXT broadcast with the premium entrance URI and the callback
        // flag false. Type 5 dispatches linkContent under "268". Any other type does nothing,
        // though the intent is still built.
        int redirectLink = commonRedirectModel.mNativeRedirect.type;
        switch (redirectLink) {
            case 1://跳转到付费顾问H5页
                ltOne.setData(Uri.parse("OneReceiver://premium/entrance"));
                ltOne.putExtra("extra_business_data_with_callback", false);
                context.sendBroadcast(ltOne);
                break;
            case 5://支付页面,透传数据用于选择支付方式
                DPushBody pushBody = new DPushBody();
                // linkContent's toString is encoded with the platform default charset before
                // dispatch.
                pushBody.setData(commonRedirectModel.linkContent.toString().getBytes());

                DPushManager.getInstance().dispatcherPush(DPushType.GEITUI_PUSH.getName(),pushBody,"268");
                break;
        }
    }

    /**
     * 不做跳转的面板显示，支持多key业务有序广播回调，通常用于业务方拓展消息面板推送
     * @param notification 透传信息封装类
     */
    private void dispatcherBusiness(int businessId, CommonRedirectModel notification) {
        // -1 means no business id. Of the other ids, only 262 dispatches linkContent, under the
        // same "262" topic; the rest are ignored.
        if (businessId == -1) {
            return;
        }
        String id = String.valueOf(businessId);
        //支持面板展示的businessid
        if ("262".equals(id)) {
            DPushBody pushBody = new DPushBody();
            pushBody.setData(notification.linkContent.toString().getBytes());

            DPushManager.getInstance().dispatcherPush(DPushType.GEITUI_PUSH.getName(),pushBody,"262");
        }
    }

}
