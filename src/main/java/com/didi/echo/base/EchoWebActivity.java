/*
 * Web page screen that appends fixed product query parameters to the URLs it loads and watches for
 * a payment signing callback. One registration page gets a channelId parameter, and its channel
 * value is swapped for a fixed one; it skips the superclass's own parameters. onCreate switches to
 * software rendering on newer devices, tags the user agent, registers the coupon selection bridge
 * and adds an interceptor. When the interceptor sees the signing callback URL, it broadcasts
 * SIGN_ACTION and closes the screen.
 */
package com.didi.echo.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.echo.storage.ChannelInfo;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.UrlHandler;
import com.didi.sdk.pay.coupon.CouponSelectBridge;
import com.didi.sdk.webview.BaseWebView;
import com.didi.sdk.webview.WebActivity;

public class EchoWebActivity extends WebActivity {

    /**
     * Action of the broadcast sent when the signing callback URL is intercepted.
     */
    public static final String SIGN_ACTION = "com.didi.sdk.pay.payway.sign";
    /**
     * Any requested URL containing this text is taken as the end of signing.
     */
    public String signCallbackUrl =
            "https://api.service.example/v1/payments/baidu-wallet/sign/callback";

    @Override
    protected String appendProductParam(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("platform_type", String.valueOf(2));
        builder.appendQueryParameter("biz_type", String.valueOf(1));
        builder.appendQueryParameter("business_id", BusinessManager.getInstance().getBusinessId() + "");
        builder.appendQueryParameter("origin_id", "2");
        builder.appendQueryParameter("access_key_id", "5");
        // 该页面使用固定渠道号 9
        if (url.contains("https://page.rides.example/driver-reg/driver-rectuit-carrno/index.html")){
            builder.appendQueryParameter("channelId", "74761");
            String substitute = builder.toString();
            LogUtil.i("channel=" + ChannelInfo.getChannel());
            substitute = substitute.replace("channel=" + ChannelInfo.getChannel() , "channel=9");
            if (!TextUtils.isEmpty(substitute)) {
                return substitute ;
            }
        }
        String newUrl = builder.toString();

        LogUtil.i("webview url = " + newUrl);

        // Every other URL gets the superclass's parameters on top of the ones added here.
        return super.appendProductParam(newUrl);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        BaseWebView webView = getWebView();
        // Software rendering applies only on API 19 and above, and only when a web view exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && webView != null) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        if (webView != null) {
            JsBridge.appendUserAgent(this, webView.getSettings(), "lite");
        }
        CouponSelectBridge couponSelectBridge = new CouponSelectBridge(this);
        // Prefers the activity's bridge and falls back to the web view's own bridge when that one
        // is null.
        if (jsBridge != null) {
            jsBridge.registerMethod("selectCoupon", couponSelectBridge);
        } else if (webView != null) {
            webView.getJsBridge().registerMethod("selectCoupon", couponSelectBridge);
        }
        addUrlInterceptor(new UrlHandler() {
            @Override
            public boolean shouldHandle(WebView webview, final String url) {

                // Returning true marks the URL as handled here; false leaves it to other handlers.
                if (!TextUtils.isEmpty(url) && url.contains(signCallbackUrl)) {
                    // 拦截到签约回调后发送广播并关闭页面
                    Intent intent = new Intent();
                    intent.setAction(SIGN_ACTION);
                    EchoWebActivity.this.sendBroadcast(intent);
                    finish();
                    return true;
                }

                return false;
            }
        });
    }
}
