// Stand-in for the maker's RPC SDK: a link in a request's chain; it may change the request and proceed.
package com.didichuxing.foundation.rpc;

import java.io.IOException;

public interface RpcInterceptor<Req extends RpcRequest, Resp> {
    Resp intercept(RpcChain<Req, Resp> chain) throws IOException;

    interface RpcChain<Req, Resp> {
        Req getRequest();

        Resp proceed(Req request) throws IOException;
    }
}
