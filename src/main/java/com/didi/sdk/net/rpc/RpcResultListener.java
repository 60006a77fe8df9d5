/*
 * Tag callback; proxy onResult calls are forwarded to the scheme's invoker.
 */
package com.didi.sdk.net.rpc;

/**
 * 回调通知接口。
 */
public interface RpcResultListener {

    void onResult(Object callTag);

}
