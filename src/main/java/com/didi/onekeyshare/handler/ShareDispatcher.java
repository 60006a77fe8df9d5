/*
 * The entry point: it picks a ShareHandler from the share info's platform and hands the share to
 * it. createHandler builds a new handler on each call. It returns null for REFRESH_ICON, for
 * unlisted platforms, and for Alipay outside one package name; share then returns without calling
 * the callback.
 */
package com.didi.onekeyshare.handler;

import android.content.Context;
import android.util.Log;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

public final class ShareDispatcher {

    private static final String LOG_TAG = "f";

    /**
     * 根据分享消息执行分享，应该在UI线程中执行
     * @param shareCallback 分享结果回调
     */
    public static void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback) {
        if (context == null || shareInfo == null) {
            Log.e(LOG_TAG, "context or shareInfo maybe is null");
            return;
        }

        // A null handler ends the call silently, and the caller's callback never fires.
        ShareHandler handler = createHandler(context, shareInfo.platform);
        if (handler == null) {
            return;
        }
        handler.share(context, shareInfo, shareCallback);
    }

    /**
     * Switching on a null platform throws NullPointerException, because Java enum switches
     * dereference the value.
     */
    protected static ShareHandler createHandler(Context context, SharePlatform platform) {
        switch (platform) {
            case WXCHAT_PLATFORM:
            case WXMOMENTS_PLATFORM:
                return new WeChatShare();
            case QQ_PLATFORM:
            case QZONE_PLATFORM:
                return new QqShareHandler();
            case ALIPAY_FRIEND_PLAFORM:
            case ALIPAY_CIRCLE_PLAFORM:
                // Alipay is offered only when the host package name equals one fixed value.
                // Elsewhere it returns null.
                return "com.example.passenger".equals(context.getPackageName())?new AlipayShareHandler("YOUR_ALIPAY_APP_ID"):null;
            case EMAIL_PLATFORM:
                return new EmailShareHandler();
            case SYSTEM_MESSAGE:
                return new SmsShareHandler();

            case TWITTER_PLATFORM:
            case FACEBOOK_PLATFORM:
            case LINE_PLATFORM:
            case MESSENGER_PLATFORM:
            case WHATSAPP_PLATFORM:
                return new SocialShareHandler(platform);
            case REFRESH_ICON:
                return null;
            // Enum values not listed here fall through to the final return null.
            default:
                break;
        }
        return null;
    }

}
