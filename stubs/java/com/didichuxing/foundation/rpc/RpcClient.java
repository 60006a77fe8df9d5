// Stand-in for the maker's RPC SDK: a transport for one scheme, returned by RpcServiceFactory.getRpcClient.
package com.didichuxing.foundation.rpc;

public interface RpcClient {
}
