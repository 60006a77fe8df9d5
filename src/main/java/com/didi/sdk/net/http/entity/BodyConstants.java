/*
 * Shared transfer-encoding names and charsets for the body classes.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.nio.charset.Charset;

public interface BodyConstants {

    String ENCODING_7BIT = "7bit";
    String ENCODING_8BIT = "8bit";
    String ENCODING_BINARY = "binary";

    boolean initialized = initialize();

    /**
     * Every Java platform must support these three charsets, so these lookups do not throw during
     * interface initialization.
     */
    Charset US_ASCII = Charset.forName("US-ASCII");
    Charset UTF_8 = Charset.forName("UTF-8");
    Charset ISO_8859_1 = Charset.forName("ISO-8859-1");

    static boolean initialize() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
        return true;
    }
}
