/*
 * Serves two navigation commands sent by a page. openNativeWebPage always starts WebActivity with
 * the url and title from the params. openPage chooses by its target parameter: self loads the url
 * into the same web view, blank starts WebActivity the same way, and native hands the url to the
 * system as a browsable VIEW intent. Each path replies with an empty response tagged with the
 * request id.
 */
package com.didi.sdk.webview.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.jsbridge_v5.BaseJsHandler;
import com.didi.sdk.jsbridge_v5.JsBridge;
import com.didi.sdk.jsbridge_v5.JsBridgeException;
import com.didi.sdk.jsbridge_v5.JsRequest;
import com.didi.sdk.jsbridge_v5.JsResponse;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;

import org.json.JSONObject;

public class OpenPageHandler extends BaseJsHandler {

    public OpenPageHandler() {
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
        return new String[] {"openNativeWebPage", "openPage"};
    }

    @Override
    protected JsResponse process(WebView webView, JsBridge jsBridge, JsRequest request) throws JsBridgeException {
        String cmd = request.getCmd();
        Context context = webView.getContext();
        JSONObject params = request.getParams();
        if ("openNativeWebPage".equals(cmd)) {
            // 跳转新的webview
            openWebActivity(context, params);
        } else if ("openPage".equals(cmd)) {
            String target = params.optString("target", "");
            String url = params.optString("url", "");

            // A missing target defaults to "", which like any unknown value matches no case, so
            // nothing happens but the empty reply is still returned.
            switch (target) {
                case "self":
                    WebView v = webView;
                    // When JavaScript is on, three named JavaScript interfaces are removed from
                    // this view before the new url loads into it.
                    if (v.getSettings().getJavaScriptEnabled()) {
                        v.removeJavascriptInterface("searchBoxJavaBridge_");
                        v.removeJavascriptInterface("accessibilityTraversal");
                        v.removeJavascriptInterface("accessibility");
                    }
                    v.loadUrl(url);
                    break;
                case "blank":
                    openWebActivity(context, params);
                    break;
                case "native":
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setData(Uri.parse(url));
                    // If no app can handle the intent, startActivity throws
                    // ActivityNotFoundException, which this method does not catch.
                    context.startActivity(intent);
                    break;
            }
        }
        return new JsResponse(request.getId());
    }

    private void openWebActivity(Context context, JSONObject params) {
        // optString without a fallback returns an empty string for a missing key, so the model
        // then carries an empty url or title.
        String url = params.optString("url");
        String title = params.optString("title");

        WebViewModel webViewModel = new WebViewModel();
        webViewModel.url = url;
        webViewModel.title = title;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("__web_view_model", webViewModel);
        context.startActivity(intent);
    }
}
