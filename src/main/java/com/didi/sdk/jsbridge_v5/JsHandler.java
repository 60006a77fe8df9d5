/*
 * Contract that JsBridge dispatches a command to; the bridge turns a null return or a thrown
 * JsBridgeException into a response.
 */
package com.didi.sdk.jsbridge_v5;

import android.webkit.WebView;

public interface JsHandler {

    /**
     * Handle JSBridge call from js
     *
     * @param view   current WebView
     * @param jsBridge current JsBridge
     * @param request js bridge request
     */
    JsResponse handle(WebView view, JsBridge jsBridge, JsRequest request) throws JsBridgeException;
}
