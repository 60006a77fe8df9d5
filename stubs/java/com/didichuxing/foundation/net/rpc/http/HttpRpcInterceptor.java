// Stand-in for the maker's RPC SDK: an interceptor of HTTP calls (named by @Interception or @Mixer).
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;

public interface HttpRpcInterceptor extends RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
}
