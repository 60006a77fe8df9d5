/*
 * Draws one dot per page of the ViewPager it sits in, centred and spaced four radii apart, with
 * the selected page dark. It reads the page count from its parent's adapter on every draw, so it
 * follows page changes after a redraw. It draws nothing outside a ViewPager or with fewer than two
 * pages. update chooses the page from the item's scene and then redraws.
 */
package com.didi.echo.bussiness.confirm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.didi.echo.bussiness.common.model.CarExItemModel;
import com.didi.echo.lib.util.DensityUtil;

/**
 * The confirm card's page dots: a decor view of the card pager, one dot for each business-line page
 * (the normal lines, then car pool), the page of the selected item drawn dark. Hidden with one page.
 */
@ViewPager.DecorView
public class EchoConfirmBusinessIndicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Three dp in pixels; both the view height and the distance between dot centres are four
     * radii.
     */
    private final int radius;
    private int selected;

    public EchoConfirmBusinessIndicator(Context context) {
        this(context, null);
    }

    public EchoConfirmBusinessIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dip2px(context, 3);
    }

    /**
     * Marks the page that holds the selected item: the car-pool page when it is a car-pool item.
     */
    public void update(View root, CarExItemModel model) {
        // For example, a car-pool item with two pages selects 1, while a car-pool item with one
        // page, or a null model, selects 0.
        selected = model != null && model.isCarPoolScene() && pageCount() > 1 ? 1 : 0;
        invalidate();
    }

    public int getSelectedPage() {
        return selected;
    }

    private int pageCount() {
        if (getParent() instanceof ViewPager) {
            PagerAdapter adapter = ((ViewPager) getParent()).getAdapter();
            return adapter == null ? 0 : adapter.getCount();
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec; the height is fixed at four radii, which leaves
        // room around a dot of two radii across.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), radius * 4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count < 2) {
            return;
        }
        float step = radius * 4;
        // For example, width 300 with a radius of 6 and two pages gives a step of 24, so the dots
        // sit at 138 and 162, centred on 150.
        float x = getWidth() / 2f - step * (count - 1) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.parseColor("#FF333333") : Color.parseColor("#FFCCCCCC"));
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
