// Stand-in for the maker's RPC SDK: the HTTP transport, on okhttp3. Like the maker's HTTP client, it adds the
// headers of app.net.NetworkManager's HeaderProvider (HeaderInterceptor) and runs its DNS interceptor when one
// is set. Requests for *.example hosts go where the echo.server setting points (EchoServer).
package com.didichuxing.foundation.net.rpc.http;

import app.net.HeaderInterceptor;
import app.net.NetworkManager;

import com.didichuxing.foundation.net.EchoServer;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.rpc.RpcClient;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpRpcClient implements RpcClient {
    private static HttpRpcClient sDefault;

    private final OkHttpClient client;

    HttpRpcClient(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized HttpRpcClient getDefault() {
        if (sDefault == null) {
            sDefault = new HttpRpcClient(new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(EchoServer.rewrite(chain.request().url())).build()))
                    .addInterceptor(new HeaderInterceptor())
                    .addInterceptor(chain -> {
                        okhttp3.Interceptor dns = NetworkManager.getInstance().getDnsInterceptor();
                        return dns == null ? chain.proceed(chain.request()) : dns.intercept(chain);
                    })
                    .build());
        }
        return sDefault;
    }

    public Builder newBuilder() {
        return new Builder(client.newBuilder());
    }

    public HttpRpc newRpc(HttpRpcRequest request) {
        return new HttpRpc(this, request, Collections.<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>>emptyList());
    }

    HttpRpcResponse send(HttpRpcRequest request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl()).headers(request.getHeaders());
        builder.method(request.getMethod(), request.getBody());
        final Response response = client.newCall(builder.build()).execute();
        final ResponseBody body = response.body();
        return new HttpRpcResponse(response.code(), new HttpEntity() {
            @Override
            public InputStream getContent() {
                return body.byteStream();
            }

            @Override
            public long getContentLength() {
                return body.contentLength();
            }

            @Override
            public void close() {
                response.close();
            }
        });
    }

    public static class Builder {
        private final OkHttpClient.Builder builder;

        Builder(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        /**
         * okhttp3 takes the factory only when it can read its trust manager; otherwise the default TLS stays.
         */
        public Builder setSSLSocketFactory(SSLSocketFactory factory) {
            if (factory != null) {
                try {
                    builder.sslSocketFactory(factory);
                } catch (RuntimeException e) {
                    // the platform's trust manager stays in use
                }
            }
            return this;
        }

        public HttpRpcClient build() {
            return new HttpRpcClient(builder.build());
        }
    }
}
