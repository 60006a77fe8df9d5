/*
 * Intercepts each outgoing HTTP RPC request and passes it down the chain, first rebuilding the URL
 * with six fixed query parameters appended unless it contains the WhitList path. Both branches
 * proceed with a request built from newBuilder, and only the first branch changes its URL. The
 * response from the rest of the chain is returned untouched.
 */
package com.didi.sdk.util;

import android.net.Uri;
import android.support.annotation.Keep;

import com.didi.hotpatch.Hack;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.rpc.RpcRequest;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * Appends the common query parameters to every request URL outside the whitelisted path.
 */
@ServiceProvider(value = Interceptor.class)
@Keep
public class CommonParamsMixer implements HttpRpcInterceptor {

    public static final String WhitList = "/mp/axb/ext";

    public CommonParamsMixer() {
        // Hotpatch hook; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        RpcRequest.Builder builder = request.newBuilder();
        String url = request.getUrl();
        // This is a plain substring test, so the path can match anywhere in the URL, including its
        // query, e.g. a URL ending in /mp/axb/ext/call passes through unchanged.
        if (!url.contains(WhitList)) {
            Uri uri = Uri.parse(url);
            Uri.Builder builder1 = uri.buildUpon();
            // appendQueryParameter adds rather than replaces, so a URL that already carries one of
            // these keys ends up with it twice.
            builder1.appendQueryParameter("origin_id", "2");
            builder1.appendQueryParameter("platform_type", "2");
            builder1.appendQueryParameter("biz_type", "1");
            builder1.appendQueryParameter("maptype", "soso");
            builder1.appendQueryParameter("datatype", "1");
            builder1.appendQueryParameter("access_key_id", "5");
            builder.setUrl(builder1.build().toString());
            // The cast is needed because the builder is typed as the generic RpcRequest.Builder,
            // whose build result is not declared as HttpRpcRequest.
            HttpRpcResponse rep = chain.proceed((HttpRpcRequest) builder.build());
            return rep;
        }
        HttpRpcResponse rep = chain.proceed((HttpRpcRequest) builder.build());
        return rep;
    }
}
