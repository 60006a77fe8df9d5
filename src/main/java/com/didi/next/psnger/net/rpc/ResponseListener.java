/*
 * Callback base with empty onSuccess, onFinish and onFail, so subclasses override only the
 * outcomes they need.
 */
package com.didi.next.psnger.net.rpc;

import com.didi.sdk.push.http.BaseObject;

public abstract class ResponseListener<T extends BaseObject> {
    public void onSuccess(T t) {

    }

    public void onFinish(T t) {

    }

    public void onFail(T t) {

    }
}
