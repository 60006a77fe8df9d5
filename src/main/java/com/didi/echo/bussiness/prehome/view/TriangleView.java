/*
 * View that paints a translucent black right triangle in its top-left corner, with its two legs
 * along the top and left edges.
 */
package com.didi.echo.bussiness.prehome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.didi.echo.lib.util.DensityUtil;

public class TriangleView extends View {

    public TriangleView(Context context) {
        super(context);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Leg length comes from DensityUtil.dip2px of 12. A result of 24 gives corners (0,0),
        // (24,0) and (0,24), and the path starts at the origin because no moveTo is made.
        int length = DensityUtil.dip2px(getContext(), 12);
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#9f000000"));
        Path path = new Path();
        path.lineTo(length, 0);
        path.lineTo(0, length);
        path.lineTo(0, 0);
        path.close();
        canvas.drawPath(path, paint);
    }
}
