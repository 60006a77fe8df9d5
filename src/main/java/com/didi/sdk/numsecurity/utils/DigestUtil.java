/*
 * Hashes text to a 16-byte MD5 digest; a null text throws.
 */
package com.didi.sdk.numsecurity.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    /**
     * MD5 of the UTF-8 text.
     */
    public static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must ship MD5, so the checked exception is rewrapped as unchecked and
            // callers declare nothing.
            throw new IllegalStateException(e);
        }
    }
}
