/*
 * Checked RPC failure that carries an integer error code; each constructor that takes no code
 * records UNKNOWN_CODE, which is -1.
 */
package com.didi.sdk.net.rpc;

import com.didi.hotpatch.Hack;

public class RpcException extends Exception {

    private static final long serialVersionUID = 5086949316427458175L;

    /**
     * 未知代码。
     */
    public static final int UNKNOWN_CODE = -1;

    private final int mCode;

    public RpcException() {
        // Delegates to the full constructor, so message and cause are both null and getCode
        // returns -1.
        this(UNKNOWN_CODE, null, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public RpcException(String message, Throwable cause) {
        this(UNKNOWN_CODE, message, cause);
    }

    public RpcException(String message) {
        this(UNKNOWN_CODE, message, null);
    }

    public RpcException(Throwable cause) {
        this(UNKNOWN_CODE, null, cause);
    }

    /**
     * @param code 错误代码
     * @param message 错误信息
     */
    public RpcException(int code, String message) {
        this(code, message, null);
    }

    /**
     * @param code 错误代码
     * @param message 错误信息
     * @param cause 异常实例
     */
    public RpcException(int code, String message, Throwable cause) {
        // Message and cause go to Exception as given, so getMessage and getCause return exactly
        // what was passed, null included.
        super(message, cause);
        this.mCode = code;
    }

    /**
     * 获取错误码。
     *
     * @return 错误码
     */
    public int getCode() {
        return mCode;
    }

}
