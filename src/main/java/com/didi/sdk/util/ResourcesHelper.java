/*
 * Static wrappers that fetch strings, string arrays, colours, dimensions and drawables from a
 * context's resources; an unknown id raises the platform's not-found exception.
 */
package com.didi.sdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resource lookups through a context.
 */
public class ResourcesHelper {

    private ResourcesHelper() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static String[] getStringArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

    public static int getColor(Context context, int resId) {
        // ContextCompat uses the theme-aware lookup on newer platform levels and the older one
        // otherwise.
        return ContextCompat.getColor(context, resId);
    }

    public static int getDimensionPixelSize(Context context, int resId) {
        // Converts the dimension to whole pixels for the current display.
        return context.getResources().getDimensionPixelSize(resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
