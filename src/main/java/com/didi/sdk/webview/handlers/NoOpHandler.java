/*
 * A bridge handler that takes no action and answers any request it is given with an empty response
 * carrying the request id.
 */
package com.didi.sdk.webview.handlers;

import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;

public class NoOpHandler extends BaseJsHandler {
    public NoOpHandler() {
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
        // Registers no command names; process still answers every request passed to it the same
        // way.
        return new String[0];
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        return new JsResponse(request.getId());
    }
}
