/*
 * RelativeLayout whose measured size is capped at 80% of screen width and 55% of screen height,
 * whatever the parent offers.
 */
package com.didi.echo.bussiness.prehome.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

public class ScreenRatioLayout extends RelativeLayout {
    private DisplayMetrics displayMetrics;
    private float heightRatio = 0.55f;
    private float widthRatio = 0.8f;

    public ScreenRatioLayout(final Context context) {
        super(context);
        displayMetrics = getContext().getResources().getDisplayMetrics();
    }

    public ScreenRatioLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        displayMetrics = getContext().getResources().getDisplayMetrics();
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The parent's specs are discarded and replaced with AT_MOST limits, so smaller content
        // stays smaller. On a 1080x1920 screen the caps are 864 px wide and 1056 px high.
        int vHeightSpec = MeasureSpec.makeMeasureSpec((int) (displayMetrics.heightPixels * heightRatio), MeasureSpec.AT_MOST);
        int vWidthSpec = MeasureSpec.makeMeasureSpec((int) (displayMetrics.widthPixels * widthRatio), MeasureSpec.AT_MOST);
        super.onMeasure(vWidthSpec, vHeightSpec);
    }

}
