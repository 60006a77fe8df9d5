// Stand-in for the Omega analytics SDK's page-tracking WebViewClient: a plain WebViewClient (no page is tracked).
// Every web view of the app has it under its own client, so it is also where the setting echo.server takes hold
// for pages: a request for a *.example host is fetched from that server (path and query kept) and handed to the
// web view as the page.
package com.didichuxing.omega.sdk.analysis;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didichuxing.foundation.net.EchoServer;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OmegaWebViewClient extends WebViewClient {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null || EchoServer.base() == null || !parsed.host().endsWith(".example")) {
            return super.shouldInterceptRequest(view, url);
        }
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(EchoServer.rewrite(parsed)).build()).execute();
            MediaType type = response.body().contentType();
            String charset = type == null || type.charset() == null ? "utf-8" : type.charset().name();
            return new WebResourceResponse(type == null ? "text/html" : type.type() + "/" + type.subtype(), charset,
                    response.body().byteStream());
        } catch (IOException e) {
            return null;
        }
    }
}
