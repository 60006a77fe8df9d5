/*
 * Draws a list of strings as a vertical wheel: the selected one is centred and black, the others
 * grey and one item height apart. A drag shifts all rows by the finger's travel. On release the
 * travel is rounded to whole items, the index is clamped into range, and the listener is told only
 * if the index changed. The view asks for five item heights of space plus padding.
 */
package com.didi.sdk.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows the selected item in the middle with its neighbours above and
 * below, and moves the selection by dragging.
 */
public class Wheel extends View {
    private static final int VISIBLE_ITEMS = 5;

    /** Called with the new index whenever the user moves the selection. */
    public interface OnItemSelectedListener {
        void onItemSelected(int selectedIndex);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never null, because setData replaces null with an empty list.
     */
    private List<String> data = new ArrayList<String>();
    private String suffix = "";
    private int selectedIndex;
    private float downY;
    private float dragY;
    private OnItemSelectedListener listener;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
    }

    public void setData(List<String> data) {
        this.data = data != null ? data : new ArrayList<String>();
        // Clamping keeps the index inside the new list; with an empty list it becomes 0.
        selectedIndex = Math.max(0, Math.min(selectedIndex, this.data.size() - 1));
        invalidate();
    }

    public List<String> getData() {
        return data;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** The selected item without the suffix, or null with no items. */
    public String getSelectedValue() {
        return data.isEmpty() ? null : data.get(selectedIndex);
    }

    /** Text shown after every item, such as a unit. */
    public void setSuffix(String suffix) {
        this.suffix = suffix != null ? suffix : "";
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Twice the text size, e.g. 36 px text gives 72 px rows.
        return paint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Adding dragY makes every row follow the finger until release.
        float centerY = getHeight() / 2f + dragY;
        float x = getWidth() / 2f;
        // Half of ascent plus descent is the offset from the baseline to the text's vertical
        // centre, so subtracting it centres each string on y.
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selectedIndex) * itemHeight();
            // Rows more than one item height beyond the view are skipped.
            if (y < -itemHeight() || y > getHeight() + itemHeight()) {
                continue;
            }
            // While a drag is under way, no row is black.
            paint.setColor(i == selectedIndex && dragY == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(data.get(i) + suffix, x, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Travel is measured from the down point, not from the previous move.
                dragY = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int old = selectedIndex;
                // Dragging up gives a negative travel and so a higher index; e.g. -75 px with 72
                // px rows rounds to -1 and selects the next item.
                setSelectedIndex(selectedIndex - Math.round((event.getY() - downY) / itemHeight()));
                dragY = 0;
                invalidate();
                if (selectedIndex != old && listener != null) {
                    listener.onItemSelected(selectedIndex);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
