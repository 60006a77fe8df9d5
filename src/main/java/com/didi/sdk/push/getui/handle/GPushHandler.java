/*
 * A single-method callback: the raw message bytes and a context go in, and nothing is returned.
 */
package com.didi.sdk.push.getui.handle;

import android.content.Context;

/**
 * Handles one Getui pass-through message (GPushHandleFactory builds the handler).
 */
public interface GPushHandler {
    void handleMessage(byte[] msg, Context context);
}
