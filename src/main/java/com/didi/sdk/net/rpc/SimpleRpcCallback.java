/*
 * Callback base whose tagged methods drop the tag and call the deprecated untagged ones, which do
 * nothing unless overridden.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;
import com.didi.sdk.json.TypeReference;

/**
 * RpcRequest leaves arguments of this type out of its positional arguments.
 */
public abstract class SimpleRpcCallback<T> extends TypeReference<T> {

    public SimpleRpcCallback() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void onSuccessWithTag(Object tag, T data) {
        onSuccess(data);
    }

    public void onErrorWithTag(Object tag, Throwable error) {
        onFailure(error);
    }

    @Deprecated
    public void onSuccess(T data) {

    }

    @Deprecated
    public void onFailure(Throwable error) {

    }

}
