// Stand-in for the maker's RPC SDK: builds a service interface of either annotation dialect (see RpcProxy)
// against a base URL; calls go out through HttpRpcClient.
package com.didichuxing.foundation.rpc;

import android.content.Context;

import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.util.ContextHolder;

import java.lang.reflect.Proxy;

public class RpcServiceFactory {
    private final Context context;

    public RpcServiceFactory(Context context) {
        this.context = context;
        ContextHolder.setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public <T extends Rpc> T create(Class<T> service, String baseUrl) {
        return service.cast(Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new RpcProxy(service, baseUrl, HttpRpcClient.getDefault())));
    }

    public <T extends Rpc> T newRpcService(Class<T> service, String baseUrl) {
        return create(service, baseUrl);
    }

    /**
     * The client for "http" and "https"; other schemes have none.
     */
    public RpcClient getRpcClient(String scheme) {
        return "http".equals(scheme) || "https".equals(scheme) ? HttpRpcClient.getDefault() : null;
    }
}
