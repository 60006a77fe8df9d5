// Stand-in for the maker's RPC SDK: the older name of a service, with its result callback.
package com.didichuxing.foundation.rpc;

public interface RpcService extends Rpc {
    interface Callback<T> extends RpcCallback<T> {
    }
}
