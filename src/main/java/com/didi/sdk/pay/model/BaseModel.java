/*
 * Holds one RpcServiceFactory built from the caller's Context and shares it with subclasses, which
 * call createRpc to get typed RPC services bound to a base URL; getContext reads the Context back
 * from that same factory.
 */
package com.didi.sdk.pay.model;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.PayModel;
import com.didichuxing.foundation.rpc.Rpc;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class BaseModel implements PayModel {
    protected RpcServiceFactory rpc = null;

    public BaseModel(Context context) {
        // A null Context is rejected here, so rpc is set for every instance that finishes
        // construction.
        if (context == null) {
            throw new IllegalArgumentException("baseModel:context空");
        }
        this.rpc = new RpcServiceFactory(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public <T extends Rpc> T createRpc(Class<T> rpcClass, String url) {
        return this.rpc.newRpcService(rpcClass, url);
    }

    public Context getContext() {
        if (this.rpc == null) {
            return null;
        }

        return this.rpc.getContext();
    }
}
