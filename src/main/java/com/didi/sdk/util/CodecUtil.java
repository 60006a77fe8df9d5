/*
 * Encodes with NO_WRAP, so the text is a single line; decode uses DEFAULT, which also accepts line
 * breaks in its input.
 */
package com.didi.sdk.util;

import android.util.Base64;

/**
 * Base64 text for binary values (cipher output).
 */
public class CodecUtil {

    private CodecUtil() {
    }

    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
