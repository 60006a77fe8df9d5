/*
 * Reads the phone back out of encodeData: empty input, bad Base64 or a missing comma all give
 * null.
 */
package com.didi.sdk.numsecurity.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The bind string's encodeData: Base64 of "oid,phone", the order and the number behind the masked
 * one.
 */
public class PhoneNumberCipher {

    /**
     * The phone in encodeData, or null when it holds none.
     */
    public static String parseOrigin(String encodeData) {
        if (TextUtils.isEmpty(encodeData)) {
            return null;
        }
        try {
            String plain = new String(Base64.decode(encodeData, Base64.NO_WRAP), StandardCharsets.UTF_8);
            int comma = plain.indexOf(',');
            // Takes everything after the first comma, so the decoded text "42,13812345678" gives
            // "13812345678".
            return comma < 0 ? null : plain.substring(comma + 1);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 is logged, not thrown.
            LogUtil2.logError(e.toString());
            return null;
        }
    }
}
