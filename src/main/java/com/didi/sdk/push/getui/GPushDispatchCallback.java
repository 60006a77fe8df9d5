/*
 * Receives the raw bytes of a pushed payload together with a Context.
 */
package com.didi.sdk.push.getui;

import android.content.Context;

public interface GPushDispatchCallback {

    public void dispatcherMsg(byte[] extraTrans, Context context);
}
