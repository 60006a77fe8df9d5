/*
 * Back-reference to its RpcCall, made once by the RpcCall constructor and returned by getSession;
 * it keeps no other state.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

public class RpcCallSession {

    private final RpcCall call;

    RpcCallSession(RpcCall call) {
        this.call = call;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public RpcCall getCall() {
        return call;
    }

}
