/*
 * Unchecked exception that reports a scheme which cannot be handled and keeps that scheme for
 * callers.
 */
package com.didi.sdk.net;

import com.didi.hotpatch.Hack;

public class UnsupportedSchemeException extends RuntimeException {

    private static final long serialVersionUID = 1483805501877757662L;
    private final String mScheme;

    public UnsupportedSchemeException(String scheme) {
        super("Unsupported scheme: " + scheme);
        // Stored apart from the message so handlers can read the raw scheme, which may be null,
        // through getScheme.
        mScheme = scheme;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getScheme() {
        return mScheme;
    }
}
