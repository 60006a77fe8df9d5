/*
 * Decodes the same file in two passes: the first reads only the bounds, and the second decodes at
 * the sample size chosen from them.
 */
package com.didi.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes the image file at a power-of-two scale so that its larger side is no less than
     * size (size 0: full size); null when the file is no image.
     */
    public static Bitmap decodeScaledBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int larger = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample while the reduced image still reaches size. For a 4000x3000 image and
        // size 900: 4000/2=2000 and 4000/4=1000 pass, 4000/8=500 fails, so the sample is 4 and the
        // bitmap is 1000x750.
        while (size > 0 && larger / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
