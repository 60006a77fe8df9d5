/*
 * Draws a payment label in bold black on top of the normal TextView rendering. The label is set
 * through setPayLabel and painted at the left edge, with a baseline of 12 density-scaled pixels
 * from the top. Text set through setText is still drawn by the superclass underneath.
 */
package com.didi.echo.bussiness.mytravel.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.didi.echo.lib.util.StringUtil;

public class TravelPayType extends TextView {
    private float   density;
    private Paint   paint;
    private String  text;

    public TravelPayType(Context context) { this(context, null); }

    public TravelPayType(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TravelPayType(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        density = getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        // The size is in pixels, scaled by density: 12 at density 2 gives 24 px.
        paint.setTextSize(12 * density);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setPayLabel(String label) {
        // No redraw is requested here, so callers must trigger one for the new label to appear.
        this.text = label;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null or empty label leaves only the superclass drawing.
        if (!StringUtil.isEmpty(text)) {
            // The y argument is the text baseline, so taller glyph parts sit near the top of the
            // view.
            canvas.drawText(text, 0, text.length(), 0, 12 * density, paint);
        }
    }

}
