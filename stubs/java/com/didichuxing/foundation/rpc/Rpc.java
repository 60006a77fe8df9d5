// Stand-in for the maker's RPC SDK: the base of every service interface that RpcServiceFactory builds.
package com.didichuxing.foundation.rpc;

public interface Rpc {
    /**
     * The readable name of the result callback; it is the obfuscated m.a_2, so callers of both dialects
     * can pass it.
     */
    interface RpcCallback<T> extends m.a_2<T> {
    }
}
