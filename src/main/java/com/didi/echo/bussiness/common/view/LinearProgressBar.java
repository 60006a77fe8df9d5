/*
 * Draws a thin horizontal bar that grows outward from the screen's center toward both edges over
 * 500 ms, changing colors between sweeps. An animator writes leftEdge and rightEdge, and onDraw
 * reads them to size two rectangles in a shared path. The animator's start and end callbacks
 * advance colorIndex and lastColorIndex. After the first finished sweep, onDraw paints the full
 * width in that sweep's color beneath the next growing bar. Callers start it with restartAnimation
 * and stop it with cancelAnimation.
 */
package com.didi.echo.bussiness.common.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.didi.echo.R;

public class LinearProgressBar extends View {
    /**
     * Two colors, so sweeps alternate 0, 1, 0, 1 as colorIndex wraps.
     */
    private int[] colors = new int[]{Color.parseColor("#1fbad6"), this.getResources().getColor(android.R.color.black)};
    private Paint pathPaint;
    private Paint completedPaint;
    private final float strokeWidth;
    private final float barTop;
    private final float barBottom;
    private final float centerX;
    private int screenWidth;
    private Animator animator;
    private final int duration = 500;
    private int colorIndex;
    private Path path = new Path();
    private RectF leftRect = new RectF();
    private RectF rightRect = new RectF();
    /**
     * Stays -1 until a sweep ends, which keeps onDraw from drawing the full-width completed bar.
     */
    private int lastColorIndex = -1;
    private float leftEdge;
    private float rightEdge;
    private boolean loop;

    public LinearProgressBar(Context context) {
        this(context, null);
    }

    public LinearProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LinearProgressBar);
        // Styled attributes are read by raw index: 2 for loop (default false), 1 for strokeWidth
        // (default 10) and 3 for barTop (default 90).
        this.loop = typedArray.getBoolean(2, false);
        this.strokeWidth = typedArray.getDimension(1, 10);
        this.barTop = typedArray.getDimension(3, 90);
        typedArray.recycle();

        this.pathPaint = new Paint();
        this.pathPaint.setAntiAlias(true);
        this.pathPaint.setStyle(Paint.Style.FILL);
        this.pathPaint.setStrokeWidth(this.strokeWidth);

        this.completedPaint = new Paint();
        this.completedPaint.setAntiAlias(true);
        this.completedPaint.setStyle(Paint.Style.FILL);
        this.completedPaint.setStrokeWidth(this.strokeWidth);

        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Based on display width, not view width, using integer division: a width of 1081 gives a
        // centerX of 540.
        this.centerX = this.screenWidth / 2;

        // With the defaults, the bar spans y = 90 to 100.
        this.barBottom = this.barTop + this.strokeWidth;
        // This puts both rectangles at zero width on the center before any frame is drawn.
        this.resetState();

        // Without this call, onDraw would not run on this View.
        this.setWillNotDraw(false);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Once any sweep has finished, the full screen width is filled with the last finished
        // color, so the new sweep appears to grow over it.
        if (this.lastColorIndex != -1) {
            RectF completedRect = new RectF();
            completedRect.set(0, this.barTop, this.screenWidth, this.barBottom);
            canvas.drawRect(completedRect, this.completedPaint);
        }


        // Only the outer sides move; the inner sides stay at centerX, so the two rectangles
        // together span leftEdge to rightEdge.
        this.leftRect.left = this.leftEdge;
        this.rightRect.right = this.rightEdge;
        this.path.addRect(this.leftRect, Path.Direction.CCW);
        this.path.addRect(this.rightRect, Path.Direction.CCW);


        canvas.drawPath(this.path, this.pathPaint);
    }

    private Animator createAnimator() {
        // The value is the half-width of the bar: with a width of 1080 and a value of 270, the
        // edges land at 270 and 810.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, this.screenWidth / 2);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();

                LinearProgressBar.this.leftEdge = LinearProgressBar.this.centerX - value;
                LinearProgressBar.this.rightEdge = LinearProgressBar.this.centerX + value;
                // postInvalidate is used, so the redraw request also works off the UI thread.
                LinearProgressBar.this.postInvalidate();
            }
        });


        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Wraps the index back to the first color after the last one has been used.
                if (colorIndex > colors.length - 1) {
                    colorIndex = 0;
                }
                pathPaint.setColor(colors[colorIndex]);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Records the finished color so onDraw can fill the full width with it, then
                // advances to the next color.
                lastColorIndex = colorIndex;
                completedPaint.setColor(colors[lastColorIndex]);
                colorIndex++;
                // With loop true the sweep restarts; with loop false it stops after one pass.
                if (loop) {
                    resetState();
                    restartAnimation();
                }
            }
        });
        return valueAnimator;
    }

    /**
     * Clears the path and collapses both rectangles to the center line so the next sweep starts
     * from zero width.
     */
    private void resetState() {
        this.path.reset();
        this.leftRect.setEmpty();
        this.rightRect.setEmpty();

        this.leftRect.set(this.centerX, this.barTop, this.centerX, this.barBottom);
        this.rightRect.set(this.centerX, this.barTop, this.centerX, this.barBottom);
        this.leftEdge = this.centerX;
        this.rightEdge = this.centerX;
    }

    /**
     * Any running animator is cancelled first so that two animators never drive the same edges.
     */
    public void restartAnimation() {
        this.cancelAnimation();
        this.animator = this.createAnimator();
        this.animator.start();
    }

    public void cancelAnimation() {
        if (this.animator != null) {
            // Listeners are removed before cancel, because cancel also fires onAnimationEnd, which
            // would otherwise advance the color and, when loop is true, start a new sweep.
            this.animator.removeAllListeners();
            this.animator.cancel();
            this.animator = null;
        }
    }
}
