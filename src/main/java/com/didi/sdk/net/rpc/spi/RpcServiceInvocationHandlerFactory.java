/*
 * Contract for making an RpcInvoker from an Android Context; each implementation is one provider
 * the registry discovers.
 */
package com.didi.sdk.net.rpc.spi;

import android.content.Context;

import com.didi.sdk.net.rpc.RpcInvoker;

/**
 * Makes the invoker for the schemes it serves; RpcServiceRegistry finds the factories with
 * ServiceLoader (META-INF/services).
 */
public interface RpcServiceInvocationHandlerFactory {
    RpcInvoker createInvocationHandler(Context context);
}
