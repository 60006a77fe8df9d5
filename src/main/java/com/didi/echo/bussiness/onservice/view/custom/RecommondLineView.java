/*
 * Draws a dashed line between two points and can grow it from start to end over two seconds.
 * setLine stores the start and then either animates endPoint from pointA to pointB, redrawing each
 * frame, or jumps straight to pointB. onDraw builds a fresh paint on every draw: a 2dp stroke with
 * 8dp dashes and 3dp gaps. Both points start at (0,0), so nothing visible is drawn before setLine.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.didi.echo.lib.util.DensityUtil;

public class RecommondLineView extends View {

	private Point startPoint = new Point();  
    private Point endPoint = new Point();  
	
	public RecommondLineView(Context context) {
        super(context);
    }

    public RecommondLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommondLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
	@Override
    protected void onDraw(Canvas canvas)   
    {  
        // The paint and path are recreated on each draw, so changes to density or color apply at
        // the next invalidate.
        Paint paint = new Paint();  
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(), 2));  
        paint.setColor(Color.parseColor("#ff28EBFD"));  
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(new DashPathEffect(new float[] {DensityUtil.dip2px(getContext(), 8), DensityUtil.dip2px(getContext(), 3) }, 0)); 
        
        Path path = new Path();  
        path.moveTo(startPoint.x,startPoint.y);  
        path.lineTo(endPoint.x, endPoint.y);
        canvas.drawPath(path, paint);  
    }
	
	public void setLine(Point pointA, Point pointB, boolean is) {
		this.startPoint = pointA;
		// The line redraws from the new start to the previous end until the animator sets its
		// first value.
		invalidate();
        // The boolean chooses between the animated growth and an immediate full line.
        if (is) {  
            ValueAnimator animator = ObjectAnimator.ofObject(new TypeEvaluator<Point>() {  
  
                @Override  
                public Point evaluate(float fraction, Point startValue, Point endValue) {  
                    return interpolate(fraction, startValue, endValue);  
                }  

                // Linear interpolation between the two points, truncated to whole pixels.
                public Point interpolate(float fraction, Point startValue, Point endValue) {
                    Point point = new Point();
                    // Linear interpolation cast to int, which truncates. For example, from (0,0)
                    // to (100,50) at fraction 0.3 gives (30,15).
                    point.set(startValue.x + (int) ((endValue.x - startValue.x) * fraction), startValue.y + (int) ((endValue.y - startValue.y) * fraction));
                    return point;
                }
            }, pointA, pointB);  
            // The growth takes 2000 ms.
            animator.setDuration(2000);  
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
  
                @Override  
                public void onAnimationUpdate(ValueAnimator animation) {  
                    // A new Point replaces endPoint on each frame, and the invalidate redraws the
                    // line up to it.
                    endPoint = (Point) animation.getAnimatedValue();  
                    invalidate();  
                }  
            });  
            animator.start();  
        } else {  
            this.endPoint = pointB; 
            invalidate();  
        }  
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event)   
    {  
		// Always returns true, so this view takes every touch and views beneath it receive none.
		return true;
    }
}
