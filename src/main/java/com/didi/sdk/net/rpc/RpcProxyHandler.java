/*
 * Single invocation handler behind each service proxy. It sends each call to the per-method
 * handler that RpcClient built. It answers Object's equals, hashCode and toString itself, since
 * the per-method map does not contain them.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

class RpcProxyHandler implements InvocationHandler {

    private final Class<? extends RpcService> serviceClass;

    private final Map<Method, InvocationHandler> handlers;

    public RpcProxyHandler(Class<? extends RpcService> serviceClass, Map<Method, InvocationHandler> handlers) {
        this.serviceClass = serviceClass;
        this.handlers = handlers;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        InvocationHandler handler = handlers.get(method);
        if (handler != null) {
            return handler.invoke(proxy, method, args);
        }

        // Since RPC components extend from interface, we need:
        if (Object.class.getMethod("equals", Object.class).equals(method)) {
            // Equal only when the argument is a proxy whose handler equals this one.
            // RpcInvocationHandler compares by identity, so proxies from separate createService
            // calls are unequal.
            return args[0] != null && Proxy.isProxyClass(args[0].getClass()) && equals(Proxy.getInvocationHandler(args[0]));
        }
        if (Object.class.getMethod("hashCode").equals(method)) {
            return hashCode();
        }
        if (Object.class.getMethod("toString").equals(method)) {
            return toString();
        }

        // Any other method without a per-method handler fails, with its generic signature as the
        // message.
        throw new NoSuchMethodException(method.toGenericString());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof RpcProxyHandler)) {
            return false;
        }

        RpcProxyHandler that = (RpcProxyHandler) other;

        return serviceClass.equals(that.serviceClass) && handlers.equals(that.handlers);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal handlers give equal hash
        // codes.
        return (16337 + serviceClass.hashCode()) * 31 + handlers.hashCode();
    }

    @Override
    public String toString() {
        return "Proxy for " + serviceClass.getName();
    }

}
