/*
 * Draws a three-dot loading animation: three filled circles of equal size, spaced across a 120x40
 * box centred in the view. The dots share one colour at three alpha levels, and the brightest dot
 * moves from one position to the next. setVisibility starts or stops a Handler runnable that
 * updates the step index every 200 ms and invalidates the view. onDraw uses that step to pick a
 * paint for each dot. Attaching to a window resumes the loop if it was running, and detaching
 * removes pending posts.
 */
package com.didi.next.psnger.component.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Next 加载动画
 */
public class NextDotLoadingView extends View {

    /**
     * The three paints share one colour with alpha prefixes ff, aa and 55, from solid to faint;
     * only paintNormal is anti-aliased.
     */
    private Paint paintNormal;
    private Paint paintMiddle;
    private Paint paintPush;
    /**
     * Both radii are 8, so dots differ only in paint, never in size.
     */
    private float radiusNormal = 8;
    private float radiusPush = 8;

    /**
     * The box size is in raw pixels and is not scaled for screen density.
     */
    private final int viewWidth = 120;
    private final int viewHeight = 40;
    private Context mContext;

    private int step = 0;

    private int circleCenterAX;
    private int circleCenterBX;
    private int circleCenterCX;
    private int circleCenterY;

    public NextDotLoadingView(Context context) {
        super(context);
        init(context);
    }

    public NextDotLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NextDotLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size comes from default measuring alone, so the layout must give at least 120x40 pixels
        // for all dots to fit.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private void init(Context context) {
        mContext = context;
        paintNormal = new Paint();
        paintNormal.setColor(Color.parseColor("#ff1fb9d5"));
        paintNormal.setAntiAlias(true);//抗锯齿
        paintNormal.setStyle(Paint.Style.FILL);

        paintMiddle = new Paint();
        paintMiddle.setColor(Color.parseColor("#aa1fb9d5"));
        paintMiddle.setStyle(Paint.Style.FILL);

        paintPush = new Paint();
        paintPush.setColor(Color.parseColor("#551fb9d5"));
        paintPush.setStyle(Paint.Style.FILL);
    }

    private void initABC() {
        // For example, a 200x60 view gives an origin of (40, 10), dot centres at x 60, 100 and
        // 140, and y 30; a view smaller than the box gives negative offsets and clips the dots.
        int viewInitX = (this.getMeasuredWidth() - viewWidth) / 2;
        int viewInitY = (this.getMeasuredHeight() - viewHeight) / 2;

        circleCenterAX = viewInitX + 20;
        circleCenterBX = viewInitX + 60;
        circleCenterCX = viewInitX + 100;
        circleCenterY = viewInitY + 20;
    }


    @Override
    protected void onDraw(Canvas canvas) {

        // A zero centre means the positions are not computed yet. They are computed once, so a
        // later resize does not re-centre the dots.
        if (circleCenterAX == 0) {
            initABC();
        }

        canvas.drawColor(Color.WHITE);

        // In steps 1, 2 and 3 the solid dot moves from B to C to A. Step 0 shows A solid and
        // appears only once per start, and any other step value draws only the white background.
        switch (step) {
            case 0:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintMiddle);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintPush);
                break;
            case 1:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusPush, paintPush);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintMiddle);
                break;
            case 2:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintMiddle);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusPush, paintPush);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusNormal, paintNormal);
                break;
            case 3:
                canvas.drawCircle(circleCenterAX, circleCenterY, radiusNormal, paintNormal);
                canvas.drawCircle(circleCenterBX, circleCenterY, radiusNormal, paintMiddle);
                canvas.drawCircle(circleCenterCX, circleCenterY, radiusPush, paintPush);
                break;
        }

    }

    public void updateStepView(int step) {
        this.step = step;
        invalidate();
    }


    private Handler handler = new Handler();

    private boolean loading;

    Runnable loadingRunn = new Runnable() {

        @Override
        public void run() {
            // Draws the current step and then advances it, giving 0,1,2,3,1,2,3 and so on: when
            // step reaches 4 it resets to 1, not 0.
            updateStepView(step);
            step++;
            if (step >= 4)
                step = 1;

            handler.postDelayed(loadingRunn, 200);
        }
    };

    private void startLoading() {
        step = 0;
        loading = true;
        // Removing pending posts first keeps repeated VISIBLE calls from stacking several loops
        // that would tick faster than 200 ms.
        handler.removeCallbacks(loadingRunn);
        handler.post(loadingRunn);
    }

    private void stopLoading() {
        step = 0;
        loading = false;
        handler.removeCallbacks(loadingRunn);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the loop and reset step to 0.
        if (visibility == View.VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The loop resumes only if setVisibility(VISIBLE) was called earlier; a view that is
        // visible only through its layout draws step 0 and never animates.
        if (loading) {
            handler.removeCallbacks(loadingRunn);
            handler.post(loadingRunn);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loading flag is left set, so the loop stops while detached and restarts on the next
        // attach.
        handler.removeCallbacks(loadingRunn);
        super.onDetachedFromWindow();
    }

}
