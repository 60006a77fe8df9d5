/*
 * Sees each BaseJsHandler response before it is returned and may change it.
 */
package com.didi.sdk.jsbridge_v5;

import android.webkit.WebView;

public interface JsInterceptor {

    void onResponse(WebView view, JsBridge jsBridge, JsRequest request, JsResponse rsp);
}
