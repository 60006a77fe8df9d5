/*
 * Caps a scroll view's height at 138 dp, converted to pixels on every measure pass, while the
 * width is measured as the parent asks. The parent's height limit is discarded, so even a parent
 * that offers less than 138 dp can get a view up to 138 dp tall.
 */
package com.didi.echo.bussiness.ChargeDissent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.didi.echo.lib.util.DensityUtil;

public class MaxHeightScrollView extends ScrollView {

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent's height spec is replaced by AT_MOST DensityUtil.dip2px(context, 138). Shorter content
     * wraps and longer content scrolls.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(DensityUtil.dip2px(getContext(),138), MeasureSpec.AT_MOST));
    }
}
