/*
 * Stateless helpers for the location SDK: number formatting with a fixed decimal point, gzip for
 * trace uploads, and MD5 hex digests.
 */
package com.didichuxing.bigdata.dp.locsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

/**
 * Formatting and encoding helpers of the location SDK.
 */
public class Const {
    public static String formatDouble(double value, int digits) {
        // Locale.US keeps "." as the separator whatever the device language; e.g.
        // formatDouble(1.23456, 3) gives "1.235".
        return String.format(Locale.US, "%." + digits + "f", value);
    }

    public static String formatFloat(float value, int digits) {
        return String.format(Locale.US, "%." + digits + "f", value);
    }

    /** Gzip of the bytes, or null when they can't be compressed. */
    public static byte[] compress(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Closing the gzip stream writes its trailer, and the bytes are read only after close,
            // so the result is a complete gzip stream.
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** The bytes as a trace upload carries them: already compressed ones go unchanged. */
    public static byte[] encode(byte[] data, boolean compressed) {
        // Null input comes back as null rather than being compressed.
        return data == null || compressed ? data : compress(data);
    }

    /** MD5 of the bytes in 32 lower-case hex digits (an SSID is sent only as its digest). */
    public static String encode(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            // BigInteger(1, ...) reads the digest as a positive number and %032x pads it, so a
            // digest starting with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // The result is "" when MD5 is unavailable.
            return "";
        }
    }
}
