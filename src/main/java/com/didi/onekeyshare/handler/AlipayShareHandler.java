/*
 * Shares a OneKeyShareInfo through the Alipay SDK, either to a friend session or to the circle. It
 * first sets up the ShareAlipay singleton with the app id. It then checks that Alipay is installed
 * and supports session sharing, and reports any failed check through onError and a toast. Only
 * after both checks pass does it register the callback as the SDK listener and send the converted
 * model.
 */
package com.didi.onekeyshare.handler;

import android.content.Context;
import android.util.Log;

import cn.sharesdk.onekeyshare.R;
import cn.sharesdk.onekeyshare.ShareAlipay;

import com.didi.onekeyshare.callback.ShareCallbackHolder;
import com.didi.onekeyshare.util.ShareModelConverter;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.util.ToastHelper;

public class AlipayShareHandler implements ShareHandler {

    private static final String LOG_TAG = "a";

    /**
     * Passed to ShareAlipay init on every share call. The constructor sets it.
     */
    protected String appId;

    public AlipayShareHandler(String appId) {
        this.appId = appId;
    }

    @Override
    public void share(Context context, OneKeyShareInfo shareInfo, ShareCallbackHolder.ShareCallback shareCallback) {
        if (context == null || shareInfo == null) {
            Log.e(LOG_TAG, "context or shareInfo maybe is null");
            return;
        }

        // Setup runs before the checks on every call, using the context of this call.
        ShareAlipay.getInstance().init(context, appId);
        if (!ShareAlipay.isAlipayInstalled()) {
            if (shareCallback != null) {
                shareCallback.onError(shareInfo.platform);
            }
            ToastHelper.showShortError(context, R.string.tip_alipay_not_install);
            return;
        }

        if (!ShareAlipay.isSupportSession()) {
            if (shareCallback != null) {
                shareCallback.onError(shareInfo.platform);
            }
            ToastHelper.showShortError(context, R.string.tip_alipay_low_version);
            return;
        }

        // The listener is registered only after both checks pass, so a failed check reports
        // through onError directly and never through the SDK.
        ShareAlipay.getInstance().setListener(shareCallback);
        // The boolean picks the target: false sends to a friend session, true sends to the circle.
        // Any other platform makes no call and leaves the callback unused.
        if (shareInfo.platform == SharePlatform.ALIPAY_FRIEND_PLAFORM) {
            ShareAlipay.shareToAlipay(ShareModelConverter.convert(shareInfo), false);
        } else if (shareInfo.platform == SharePlatform.ALIPAY_CIRCLE_PLAFORM) {
            ShareAlipay.shareToAlipay(ShareModelConverter.convert(shareInfo), true);
        }
    }
}
