/*
 * MAIN posts the callback to the main looper; WORKER runs it on the pool thread that made the
 * call.
 */
package com.didi.sdk.net.rpc.annotation;

/**
 * The thread a callback runs on (ThreadMode).
 */
public enum ThreadType {
    MAIN,
    WORKER
}
