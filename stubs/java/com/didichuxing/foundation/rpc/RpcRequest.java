// Stand-in for the maker's RPC SDK: a request as interceptors see it.
package com.didichuxing.foundation.rpc;

public abstract class RpcRequest {
    public abstract String getUrl();

    public abstract Builder newBuilder();

    public abstract static class Builder {
        public abstract Builder setUrl(String url);

        public abstract RpcRequest build();
    }
}
