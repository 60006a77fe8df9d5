/*
 * Reloads the current page for the refreshPage or page_refresh command, optionally clearing the
 * cache first, and replies with an empty response.
 */
package com.didi.sdk.webview.handlers;

import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;

import org.json.JSONObject;

public class RefreshPageHandler extends BaseJsHandler {
    public RefreshPageHandler() {
        // Never executed; only references the Hack class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String[] getCommands() {
        return new String[] { "refreshPage", "page_refresh" };
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        JSONObject params = request.getParams();
        // force defaults to false, so a request without it reloads from the existing cache.
        boolean force = params.optBoolean("force", false);
        if(force){
            // clearCache(true) also deletes cached files on disk, and the cache is per
            // application, so every WebView in the app loses it.
            webView.clearCache(true);
        }
        webView.reload();
        return new JsResponse(request.getId());
    }
}
