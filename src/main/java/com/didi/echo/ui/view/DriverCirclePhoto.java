/*
 * Clips the image to a circle centered in the view, with the image cropped to fill it.
 */
package com.didi.echo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round photo: the image is drawn clipped to the largest circle that fits the view.
 */
public class DriverCirclePhoto extends ImageView {

    private final Path clip = new Path();

    public DriverCirclePhoto(Context context) {
        this(context, null);
    }

    public DriverCirclePhoto(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on every draw so that size changes are followed: a 200 by 100 view clips to a
        // circle at (100, 50) with radius 50.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting anything drawn after this view's content.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
