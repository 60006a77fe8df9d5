/*
 * Row of equal-width tab buttons that tracks one selected index and reports changes to it. The
 * button count comes from an XML attribute, the buttons are created in onFinishInflate, and
 * setSubClassList then labels them. One touch listener shared by all buttons treats a gesture as a
 * tap only if it stays inside the button and does not end in a vertical fling. On a tap of another
 * button, it swaps the selected styling and calls the listener with the old and new index.
 */
package com.didi.echo.bussiness.prehome.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;

import com.didi.echo.R;
import com.didi.echo.bussiness.prehome.model.SubBusinessInfo;

import java.util.List;

public class SubClassTabView extends LinearLayout {

    private int normalTextColor;
    private int selectedTextColor;
    private int textSize;
    private int itemMargin;
    private int itemCount;
    /**
     * Starts at 0, so the first button is styled as selected when the buttons are built.
     */
    private int selectedIndex;

    private Drawable normalBackground;
    private Drawable selectedBackground;

    /**
     * Shared by all buttons; it is obtained on each ACTION_DOWN and recycled when the finger
     * leaves the button or the gesture ends.
     */
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;

    private SubClassClickListener subClassClickListener;

    /**
     * 代码new SubClassTabView使用
     */
    public SubClassTabView(Context context) {
        this(context, null);
    }

    /**
     * xml布局使用
     */
    public SubClassTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 第一个参数是我们在使用自定义view布局的时候传入的值，第二个是我们第一个参数的属性集合，第三个参数是我们引用和当前自定义view的样式
     */
    public SubClassTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Without attributes itemCount stays 0, so no buttons are built. The black and white colours
     * are only defaults for attributes missing from the XML.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.EchoCarSubclassView);
        // attribute indices within R.styleable.EchoCarSubclassView
        normalTextColor = arr.getColor(5, Color.BLACK);
        selectedTextColor = arr.getColor(6, Color.WHITE);
        textSize = arr.getDimensionPixelSize(4, 0);
        itemMargin = arr.getDimensionPixelSize(3, 0);
        itemCount = arr.getInt(2, 0);
        normalBackground = arr.getDrawable(0);
        selectedBackground = arr.getDrawable(1);
        arr.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In pixels per second, matching the units passed to computeCurrentVelocity below.
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        for (int i = 0; i < itemCount; i++) {
            Button subClass = new Button(getContext(), null, 0 );
            subClass.setTextColor(i == selectedIndex ? selectedTextColor : normalTextColor);
            subClass.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            subClass.setGravity(Gravity.CENTER);
            subClass.setBackgroundDrawable(i == selectedIndex ? selectedBackground : normalBackground);
            subClass.setOnTouchListener(touchListener);
            LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            // Margins go only between buttons: with 3 items, buttons 0 and 1 get itemMargin on the
            // right.
            if (i != itemCount - 1)
                params.rightMargin = itemMargin;
            params.weight = 1;
            // Inserted at index i, so the buttons are the first itemCount children, ahead of any
            // declared in XML.
            addView(subClass, i, params);
        }
    }

    public void setSubClassList(List<SubBusinessInfo> subClassList) {
        // Any size mismatch hides the whole row and keeps the old labels; for example, itemCount 3
        // with a list of 2 gives GONE.
        if (subClassList == null || subClassList.size() == 0 || subClassList.size() != itemCount) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < itemCount; i++) {
            Button button = (Button) getChildAt(i);
            button.setText(subClassList.get(i).subName);
        }
    }

    public void setOnSubClassClickListener(SubClassClickListener listener) {
        subClassClickListener = listener;
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // Set once a gesture leaves its button and cleared on the next ACTION_DOWN; until then,
        // every event returns false.
        private boolean moved = false;
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                moved = false;
                velocityTracker = VelocityTracker.obtain();
                return result;
            } else if (moved) {
                return false;
            } else {
                // Coordinates are rounded to the nearest pixel, and the bounds check includes the
                // edges 0 and the width or height.
                int x = (int) (event.getX() + 0.5D);
                int y = (int) (event.getY() + 0.5D);
                boolean inX = x >= 0 && x <= v.getWidth();
                boolean inY = y >= 0 && y <= v.getHeight();
                if (!inX || !inY) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                    moved = true;
                    return false;
                }
            }
            // ACTION_DOWN already returned above, so the tracker only sees events from the first
            // move on.
            velocityTracker.addMovement(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                // A units value of 1000 gives velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                // Only vertical speed counts. For example, with a minimum of 150 px/s, a release
                // moving 400 px/s vertically is a fling and selects nothing, whatever the
                // horizontal speed.
                boolean fast = Math.abs(velocityTracker.getYVelocity()) >= minFlingVelocity;
                velocityTracker.recycle();
                velocityTracker = null;
                if (fast) {
                    return false;
                }
                final int index = SubClassTabView.this.indexOfChild(v);
                // Tapping the already selected button changes nothing and fires no callback.
                if (index >= 0 && index == selectedIndex) {
                    return result;
                }
                Button clickButton = (Button) v;
                // The old button is fetched before selectedIndex changes, so both buttons can be
                // restyled.
                Button clickedButton = (Button) SubClassTabView.this.getChildAt(SubClassTabView.this.selectedIndex);
                clickButton.setTextColor(selectedTextColor);
                clickButton.setBackgroundDrawable(selectedBackground);
                clickedButton.setTextColor(normalTextColor);
                clickedButton.setBackgroundDrawable(normalBackground);

                int oldSelectedIndex = selectedIndex;
                selectedIndex = index;

                if (subClassClickListener != null) {
                    subClassClickListener.onSubClassSelected(oldSelectedIndex, selectedIndex);
                }

            }
            // Returning true keeps the Button's own touch handling from running, so this listener
            // alone decides selection.
            return result;
        }
    };

    public interface SubClassClickListener {
        void onSubClassSelected(int oldSelectedIndex, int selectedIndex);
    }
}
