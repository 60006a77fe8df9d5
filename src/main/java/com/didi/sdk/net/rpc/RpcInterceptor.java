/*
 * Gate checked before an RPC request runs; returning false cancels the call.
 */
package com.didi.sdk.net.rpc;

public interface RpcInterceptor {
    boolean shouldProceed(RpcRequest request);
}
