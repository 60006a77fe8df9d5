package com.didi.one.login.model;

/**
 * Stand-in (passport client): the answer to a change-phone request.
 */
public class ResponseChangePhoneNumberVerify {
    public int errno;
    public String error;

    public ResponseChangePhoneNumberVerify(int errno, String error) {
        this.errno = errno;
        this.error = error;
    }
}
