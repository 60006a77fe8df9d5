/*
 * Supplies HTTP invokers through the rpc service-invocation factory interface, building a fresh
 * HttpInvocationHandler for the given context on each call, and exposes shared string constants
 * for timeout configuration keys and the two URL schemes.
 */
package com.didi.sdk.net.rpc.http;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.rpc.RpcInvoker;
import com.didi.sdk.net.rpc.spi.RpcServiceInvocationHandlerFactory;

/**
 * Creates the HTTP invocation handlers for rpc services.
 */
public class InvocationHandlerFactory implements RpcServiceInvocationHandlerFactory {
    public static final String READ_TIMEOUT_KEY = "rpc.http.read.timeout";

    public static final String WRITE_TIMEOUT_KEY = "rpc.http.write.timeout";

    public static final String CONNECTION_TIMEOUT_KEY = "rpc.http.connection.timeout";

    public InvocationHandlerFactory() {
        // Keeps the hotpatch class referenced; the branch never runs.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public RpcInvoker createInvocationHandler(Context context) {
        // Nothing is cached, so two calls with the same context return two distinct handlers.
        return new HttpInvocationHandler(context);
    }

    public static final String SCHEME_HTTP = "http";

    public static final String SCHEME_HTTPS = "https";
}
