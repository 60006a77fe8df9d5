/*
 * Holds a reference back to its RpcCall; each RpcCall creates one in its constructor and returns
 * it from getHolder.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

public class RpcCallHolder {

    private final RpcCall call;

    RpcCallHolder(RpcCall call) {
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
