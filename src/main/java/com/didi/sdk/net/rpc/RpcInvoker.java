/*
 * Backend for one or more URI schemes; the registry maps each scheme it lists to it, and requests
 * reach invoke.
 */
package com.didi.sdk.net.rpc;

import com.didi.sdk.net.StoreProvider;

public interface RpcInvoker extends StoreProvider, RpcResultListener, RpcEventListener {

    String[] getSchemes();

    Object invoke(RpcRequest request) throws Throwable;

    @Deprecated
    String getDescription();

}
