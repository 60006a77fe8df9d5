/*
 * Inflates a vector resource through the support library's VectorDrawableCompat, resolving theme
 * attributes against the context's own theme.
 */
package com.didi.svg.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;

/**
 * Loads a vector drawable resource on every Android version.
 */
public final class VectorDrawableLoader {
    private VectorDrawableLoader() {
    }

    public static Drawable load(Context context, int resId) {
        return VectorDrawableCompat.create(context.getResources(), resId, context.getTheme());
    }
}
