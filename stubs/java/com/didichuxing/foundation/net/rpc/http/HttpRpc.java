// Stand-in for the maker's RPC SDK: one HTTP call, run through its interceptors and then sent by the client.
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.List;

public class HttpRpc {
    private final HttpRpcClient client;
    private final HttpRpcRequest request;
    private final List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors;

    public HttpRpc(HttpRpcClient client, HttpRpcRequest request,
                   List<RpcInterceptor<HttpRpcRequest, HttpRpcResponse>> interceptors) {
        this.client = client;
        this.request = request;
        this.interceptors = interceptors;
    }

    /**
     * Runs on the calling thread.
     */
    public HttpRpcResponse execute() throws IOException {
        return new Chain(0, request).proceed(request);
    }

    private final class Chain implements RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> {
        private final int index;
        private final HttpRpcRequest current;

        Chain(int index, HttpRpcRequest current) {
            this.index = index;
            this.current = current;
        }

        @Override
        public HttpRpcRequest getRequest() {
            return current;
        }

        @Override
        public HttpRpcResponse proceed(HttpRpcRequest next) throws IOException {
            if (index == interceptors.size()) {
                return client.send(next);
            }
            return interceptors.get(index).intercept(new Chain(index + 1, next));
        }
    }
}
