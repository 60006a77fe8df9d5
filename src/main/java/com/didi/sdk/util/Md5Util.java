/*
 * Computes an MD5 digest, either of a string's UTF-8 bytes or of raw bytes, and writes it as 32
 * lowercase hex characters; the string form only encodes the text and hands off to the byte form.
 */
package com.didi.sdk.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex, for request signatures, ids and file checks.
 */
public class Md5Util {

    private Md5Util() {
    }

    public static String md5(String s) {
        try {
            // Every Java platform must support UTF-8 and MD5, so both checked exceptions are
            // rethrown unchecked instead of being passed on to callers.
            return md5(s.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte becomes two hex digits, high nibble first. Masking with 0xf drops the
                // sign bits, so byte 0xA7 gives 10 and 7, written "a7".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
