/*
 * Catches the touch that lifts a finger. When it lands on the right or left compound drawable, the
 * listener is told which one and the event is consumed. Every other touch goes on to EditText as
 * usual.
 */
package com.didi.one.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An input whose left or right icon can be tapped (e.g. to clear it).
 */
public class CustomEditText extends EditText {

    public enum DrawablePosition {
        LEFT,
        RIGHT
    }

    public interface DrawableClickListener {
        void onDrawableClick(CustomEditText editText, DrawablePosition target);
    }

    private DrawableClickListener drawableClickListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableClickListener(DrawableClickListener listener) {
        this.drawableClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && drawableClickListener != null) {
            // Compound drawables come as left, top, right, bottom, so index 2 is the right one and
            // index 0 the left.
            Drawable[] drawables = getCompoundDrawables();
            // The right icon is tried first. Its zone starts its width plus the right padding from
            // the right edge, so with width 300, padding 20 and an icon 40 wide, a tap at x 240 or
            // more counts.
            if (drawables[2] != null && event.getX() >= getWidth() - getPaddingRight() - drawables[2].getBounds().width()) {
                drawableClickListener.onDrawableClick(this, DrawablePosition.RIGHT);
                // Returning true keeps EditText from also treating the lift as a tap on the text.
                return true;
            }
            if (drawables[0] != null && event.getX() <= getPaddingLeft() + drawables[0].getBounds().width()) {
                drawableClickListener.onDrawableClick(this, DrawablePosition.LEFT);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
