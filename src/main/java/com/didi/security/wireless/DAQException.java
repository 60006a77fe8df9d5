/*
 * A checked error type of the security SDK, carrying one numeric error code.
 */
package com.didi.security.wireless;

/**
 * A failure of the security SDK; the codes also go into its error reports.
 */
public class DAQException extends Exception {
    public static final int ENCODING_ERROR = 1;
}
