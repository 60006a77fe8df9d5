/*
 * Encodes a bitmap as JPEG, lowering the quality in steps of 10 from 100 until the bytes fit
 * MAX_BYTES or the quality reaches 10. It can recycle the bitmap afterwards.
 */
package com.didi.onekeyshare.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Turns a share image into JPEG bytes small enough for the share SDKs (at most 32 KB).
 */
public class ImageCompressor {

    private static final int MAX_BYTES = 32 * 1024;

    public static byte[] compress(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most ten encodes run: 100, 90, ..., 10. At quality 10 the loop ends and the bytes are
        // returned whatever their size.
        while (out.size() > MAX_BYTES && quality > 10) {
            quality -= 10;
            // reset drops the earlier attempt, so the stream holds exactly one JPEG.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // Recycling happens only after the last encode, because every pass of compress reads the
        // pixels.
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
