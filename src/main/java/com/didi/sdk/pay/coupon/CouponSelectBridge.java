/*
 * Handles a coupon pick that a web page sends through the JS bridge. A non-empty coupon_id goes
 * back to the caller of the hosting activity as the "couponId" extra with RESULT_OK, and the
 * activity finishes. An empty or missing id only shows an error toast. Every path returns a null
 * response.
 */
package com.didi.sdk.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.util.ToastHelper;

import org.json.JSONObject;

public class CouponSelectBridge extends BaseJsHandler {
    private Activity activity;

    public CouponSelectBridge(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String[] getCommands() {
        return new String[0];
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
        JSONObject params = jsRequest.getParams();
        // Missing params end the call with no result and no toast.
        if (params == null) {
            return null;
        }
        String couponId = params.optString("coupon_id");
        if (!TextUtils.isEmpty(couponId)) {
            Intent intent = new Intent();
            intent.putExtra("couponId", couponId);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            ToastHelper.showShortErrorText(activity, "券选择错误" + couponId);
        }

        return null;
    }

}
