/*
 * Interceptor base that keeps the call's positional arguments: RpcInvocationHandler passes them to
 * an Object[] constructor that the subclass declares.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

public abstract class RpcArguments implements RpcInterceptor {

    private final Object[] arguments;

    public RpcArguments(Object ...arguments) {
        // A null array becomes an empty one.
        this.arguments = arguments == null ? new Object[0] : arguments;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public Object[] getArguments() {
        return arguments;
    }

}
