/*
 * Holds only the errno check; isValid delegates to isSuccess, so both are true exactly when errno
 * is 0.
 */
package com.didi.sdk.pay.model.entity;

import java.io.Serializable;

/**
 * The wallet server's answer envelope: errno 0 means the call succeeded, errmsg says why not.
 */
public class RpcBase implements Serializable {
    public int errno;
    public String errmsg;

    public boolean isSuccess() {
        return errno == 0;
    }

    public boolean isValid() {
        return isSuccess();
    }
}
