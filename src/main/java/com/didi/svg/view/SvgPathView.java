/*
 * Custom view that draws a dash-path animation from DashPathAnimator and keeps it looping. The
 * constructor builds and starts the animator. Each progress callback schedules a redraw, and
 * onDraw hands the canvas to the animator. A finish callback starts the animator again, and
 * detaching from the window stops it.
 */
package com.didi.svg.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.didi.hotpatch.Hack;
import com.didi.loading.dash.DashPathAnimator;
import com.didi.svg.R;

public class SvgPathView extends View implements DashPathAnimator.AnimCallback{

    private DashPathAnimator engine;

    public SvgPathView(Context context) {
        this(context, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignore) {
            }
        }
    }

    public SvgPathView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SvgPathView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getDimension returns pixels as a float, and the cast drops any fraction, so 2.75 becomes
        // 2.
        int scaleRatio = (int) getContext().getResources().getDimension(R.dimen.scale_ratio);
        engine = new DashPathAnimator(scaleRatio, this);
        engine.start();
    }

    @Override
    public void onProgress() {
        // postInvalidate can be called from any thread, so a redraw is queued whichever thread the
        // animator calls back on.
        this.postInvalidate();
    }

    @Override
    public void onFinish() {
        engine.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (engine != null) {
            engine.draw(canvas);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (engine != null) {
            engine.stop();
        }
    }
}
