// Stand-in for the maker's RPC SDK: an HTTP request (URL, method, headers, body) that interceptors may rebuild.
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcRequest;

import okhttp3.Headers;
import okhttp3.RequestBody;

public class HttpRpcRequest extends RpcRequest {
    private final String url;
    private final String method;
    private final Headers headers;
    private final RequestBody body;

    HttpRpcRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers.build();
        body = builder.body;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Headers getHeaders() {
        return headers;
    }

    public RequestBody getBody() {
        return body;
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.headers = headers.newBuilder();
        builder.body = body;
        return builder;
    }

    public static class Builder extends RpcRequest.Builder {
        private String url;
        private String method = "GET";
        private Headers.Builder headers = new Headers.Builder();
        private RequestBody body;

        @Override
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        /**
         * body is null for GET.
         */
        public Builder setMethod(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        @Override
        public HttpRpcRequest build() {
            return new HttpRpcRequest(this);
        }
    }
}
