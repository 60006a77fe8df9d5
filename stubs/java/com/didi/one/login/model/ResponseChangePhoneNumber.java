package com.didi.one.login.model;

/**
 * Stand-in (passport client): the answer to a request for a change-phone code.
 */
public class ResponseChangePhoneNumber {
    public int errno;
    public String error;

    public ResponseChangePhoneNumber(int errno, String error) {
        this.errno = errno;
        this.error = error;
    }
}
