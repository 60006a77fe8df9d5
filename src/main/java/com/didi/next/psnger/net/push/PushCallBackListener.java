/*
 * Receives a parsed push model, which BasePushHelper may pass as null.
 */
package com.didi.next.psnger.net.push;

public interface PushCallBackListener<T> {

    void onReceive(T msg);
}
