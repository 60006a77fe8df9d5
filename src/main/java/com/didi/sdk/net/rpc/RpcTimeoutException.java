/*
 * Checked exception that records a timeout value for an RPC service call.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

/**
 * RpcService超时异常
 */
public class RpcTimeoutException extends Exception {

    private static final long serialVersionUID = 5695271592555425305L;

    /**
     * No unit is fixed here; getTimeout returns the number as it was given.
     */
    private final long mTimeout;

    /**
     * RPC服务超时异常。
     *
     * @param timeout 超时时长
     */
    public RpcTimeoutException(long timeout) {
        // Uses Exception's no-argument constructor, so getMessage returns null.
        this.mTimeout = timeout;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * RPC服务超时异常。
     *
     * @param timeout 超时时长
     * @param detailMessage 错误信息
     */
    public RpcTimeoutException(long timeout, String detailMessage) {
        // Exception keeps the message; the timeout is stored separately.
        super(detailMessage);
        mTimeout = timeout;
    }

    /**
     * 获取超时时长。
     *
     * @return 超时时长
     */
    public long getTimeout() {
        return mTimeout;
    }

}
