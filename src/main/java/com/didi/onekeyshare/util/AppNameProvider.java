/*
 * Reads the app's label for share texts and scales bitmaps into fixed-size thumbnails; the two
 * helpers share no state.
 */
package com.didi.onekeyshare.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * The app's name for share messages, and the thumbnail scaling they use.
 */
public class AppNameProvider {

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // The label comes from the application info and is loaded through the package manager, so
        // a label given as a resource is resolved to text.
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? null : label.toString();
    }

    /**
     * Scales the bitmap into a width x height canvas: CENTER_CROP fills it, any other type fits the
     * whole picture in, centred. recycle frees the source.
     */
    public static Bitmap scaleBitmap(Bitmap source, float width, float height, ImageView.ScaleType scaleType,
                                     boolean recycle) {
        if (source == null) {
            return null;
        }
        // scaleX and scaleY are the factors that would make each side fit exactly. Example: a
        // 200x100 source scaled into 100x100 gives 0.5 and 1.0. CENTER_CROP picks 1.0 and
        // overflows the width; any other type picks 0.5 and leaves empty bands at the top and
        // bottom.
        float scaleX = width / source.getWidth();
        float scaleY = height / source.getHeight();
        float scale = scaleType == ImageView.ScaleType.CENTER_CROP ? Math.max(scaleX, scaleY) : Math.min(scaleX, scaleY);
        // The target size is truncated to whole pixels, so a width of 99.7 gives 99.
        Bitmap target = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Centres the scaled picture. With scale 1.0 from the example above, the x offset is (100
        // - 200) / 2 = -50, which cuts 50 pixels off each side. With scale 0.5, the y offset is
        // (100 - 50) / 2 = 25.
        matrix.postTranslate((width - source.getWidth() * scale) / 2, (height - source.getHeight() * scale) / 2);
        // FILTER_BITMAP_FLAG smooths the resampled pixels when the picture is scaled.
        new Canvas(target).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (recycle && source != target) {
            source.recycle();
        }
        return target;
    }
}
