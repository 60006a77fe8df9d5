/*
 * Pairs a request with the invoker that will run it, and owns a holder and a session that each
 * point back to this call.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

public class RpcCall {

    private final RpcRequest request;
    private final RpcInvoker invoker;
    private final RpcCallHolder holder;
    private final RpcCallSession session;

    /**
     * RpcInvocationHandler builds one of these for each proxy call.
     */
    RpcCall(RpcRequest request, RpcInvoker invoker) {
        this.request = request;
        this.invoker = invoker;
        this.holder = new RpcCallHolder(this);
        this.session = new RpcCallSession(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public RpcRequest getRequest() {
        return request;
    }

    public RpcCallHolder getHolder() {
        return holder;
    }

    public RpcCallSession getSession() {
        return session;
    }

    /**
     * 交给调用器执行请求。
     */
    public Object proceed() throws Throwable {
        // No interceptors run here; RpcInvocationHandler checks them before it calls this.
        return invoker.invoke(request);
    }

}
