/*
 * Base for service interfaces; its inherited store and result methods skip the request path.
 */
package com.didi.sdk.net.rpc;

import com.didi.sdk.net.StoreProvider;

public interface RpcService extends StoreProvider, RpcResultListener {

}
