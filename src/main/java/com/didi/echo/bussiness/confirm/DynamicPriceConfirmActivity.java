/*
 * Web page for accepting a dynamic price markup. When the page calls the agreeMarkup bridge
 * method, the activity returns RESULT_OK to its caller and closes.
 */
package com.didi.echo.bussiness.confirm;

import android.os.Bundle;
import android.webkit.WebView;

import com.didi.echo.base.EchoWebActivity;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsHandler;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;

public class DynamicPriceConfirmActivity extends EchoWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        JsBridge jsBridge2 = getJsBridge();
        // With no bridge nothing is registered, so the caller never receives RESULT_OK from this
        // screen.
        if (jsBridge2 != null) {
            jsBridge2.registerMethod("agreeMarkup", new JsHandler() {
                @Override
                public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
                    setResult(RESULT_OK);
                    finish();
                    // The response carries the request id so the bridge can match it to the page's
                    // call.
                    return new JsResponse(jsRequest.getId());
                }
            });
        }
    }
}
