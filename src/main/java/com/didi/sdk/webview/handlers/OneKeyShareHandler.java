/*
 * Opens the share screen for one platform fixed at construction, using fields the page sends.
 * process reads url, icon, img, title and content, each defaulting to an empty string, and fills a
 * OneKeyShareModel for that platform. It passes the model to ShareApi.show with the web view's
 * context as the Activity, then replies with an empty response. It declares no command names of
 * its own.
 */
package com.didi.sdk.webview.handlers;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.onekeyshare.OneKeyShareModel;
import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;

import org.json.JSONObject;

public class OneKeyShareHandler extends BaseJsHandler {
    private String platform = "";

    public OneKeyShareHandler(String platform) {
        this.platform = platform;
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
        return new String[0];
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        JSONObject params = request.getParams();
        String url = params.optString("url", "");
        String icon = params.optString("icon", "");
        String img = params.optString("img", "");
        String title = params.optString("title", "");
        String content = params.optString("content", "");

        OneKeyShareModel shareModel = new OneKeyShareModel(platform);
        shareModel.title = title;
        shareModel.content = content;
        shareModel.url = url;
        // A non-empty icon wins over img; for example icon "" and img "a.png" share "a.png".
        shareModel.imgUrl = TextUtils.isEmpty(icon) ? img : icon;
        // The cast needs the web view to sit in an Activity context; any other context throws
        // ClassCastException.
        ShareApi.show((Activity) webView.getContext(), shareModel, null);
        return new JsResponse(request.getId());
    }
}
