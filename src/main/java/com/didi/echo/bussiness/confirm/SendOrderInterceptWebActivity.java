/*
 * Web page shown when placing an order is intercepted; it exposes three bridge methods to the
 * page. Cancel closes the activity without setting a result, so the caller sees the standard
 * canceled result. Confirm returns RESULT_OK with INTERCEPT_CLICK_CONFIRM under
 * INTERCEPT_CLICK_RESULT_KEY. Adding an emergency contact loads another page in this same activity
 * instead of closing it.
 */
package com.didi.echo.bussiness.confirm;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.didi.echo.base.EchoWebActivity;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsHandler;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.webview.WebViewModel;

public class SendOrderInterceptWebActivity extends EchoWebActivity {
    //发送拦截页面点击返回值
    public static final String STORE_INTERCEPT_RESULT_DATA_KEY = "store_intercept_result_data";
    /**
     * Key of the int extra in the returned intent. The codes below are its possible values, and
     * only the confirm code is set in this class.
     */
    public static final String INTERCEPT_CLICK_RESULT_KEY = "intercept_click_result";
    public static final int INTERCEPT_CLICK_CANCEL = 0;
    public static final int INTERCEPT_CLICK_CONFIRM = 1;
    public static final int INTERCEPT_CLICK_EMERGENCY = 2;
    public static final int INTERCEPT_CLICK_OTHER = 3;
    public static final int DEFAULT_LIMIT = 75;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
    }

    private void setupTitleBar() {
        JsBridge jsBridge2 = getJsBridge();
        if (jsBridge2 != null) {
            //点击取消按钮
            jsBridge2.registerMethod("sendorder_intercept_cancel", new JsHandler() {
                @Override
                public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
                    finish();
                    // Returning null sends no response object back to the page; the other two
                    // handlers do the same.
                    return null;
                }
            });
            //点击确定按钮
            jsBridge2.registerMethod("sendorder_intercept_confirm", new JsHandler() {
                @Override
                public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
                    jsRequest.getParams();
                    Intent intent = new Intent();
                    // Callers read this extra to tell a confirm tap (1) from the other codes.
                    intent.putExtra(INTERCEPT_CLICK_RESULT_KEY, INTERCEPT_CLICK_CONFIRM);
                    setResult(RESULT_OK, intent);
                    finish();
                    return null;
                }
            });
            //添加紧急联系人
            jsBridge2.registerMethod("add_emergency_contact", new JsHandler() {
                @Override
                public JsResponse handle(WebView webView, JsBridge jsBridge, JsRequest jsRequest) throws JsBridgeException {
                    //添加紧急联系人
                    final WebViewModel webParams = new WebViewModel();
                    String baseUrl = "https://page.app.example/public-biz/emergencyContact/index.html";
                    webParams.url = baseUrl;
                    // The page loads in place, so after the contact page the user is still in this
                    // activity and no result has been set yet.
                    loadModel(webParams);
                    return null;
                }
            });
        }
    }

}
