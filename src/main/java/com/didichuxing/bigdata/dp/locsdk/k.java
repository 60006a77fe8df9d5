/*
 * An immutable value that pairs a numeric error code with its message, passed to i's failure
 * callback.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * Why a fix failed: the error code and its reason.
 */
public class k {
    public final int errNo;
    public final String errMessage;

    public k(int errNo, String errMessage) {
        this.errNo = errNo;
        this.errMessage = errMessage;
    }
}
