/*
 * Handles initConfig, letting the page name the JavaScript handler the bridge should use for
 * events. A non-empty handler parameter is passed to jsBridge.setEventHandler, and an empty
 * response with the request id is returned either way.
 */
package com.didi.sdk.webview.handlers;

import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;

import org.json.JSONObject;

public class InitConfigHandler extends BaseJsHandler {

    public InitConfigHandler() {
        // Never executed; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected String[] getCommands() {
        return new String[] { "initConfig" };
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        JSONObject params = request.getParams();
        // The null fallback plus the isEmpty check ignore both a missing key and an empty string,
        // leaving any earlier handler in place.
        String handler = params.optString("handler", null);
        if (!TextUtils.isEmpty(handler)) {
            jsBridge.setEventHandler(handler);
        }
        JsResponse response = new JsResponse(request.getId());
        return response;
    }
}
