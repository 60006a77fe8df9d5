/*
 * Declares a single-method transform from a source string to an encoded string.
 */
package com.didi.sdk.net.http;

public interface StringEncoder {
    String encode(String source);
}
