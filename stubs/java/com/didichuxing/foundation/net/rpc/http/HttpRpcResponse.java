// Stand-in for the maker's RPC SDK: an HTTP response's status and body.
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.net.http.HttpEntity;

public class HttpRpcResponse {
    private final int status;
    private final HttpEntity entity;

    public HttpRpcResponse(int status, HttpEntity entity) {
        this.status = status;
        this.entity = entity;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuccessful() {
        return status >= 200 && status < 300;
    }

    public HttpEntity getEntity() {
        return entity;
    }
}
