/*
 * The drawable is chosen as the first non-null one among left, top and right, checked in that
 * order. The group is sized from the text's ink-bounds width and its font-metrics line height.
 * Gravity other than exact CENTER, or no drawable on those sides, falls back to the stock TextView
 * drawing. gravityCentered is kept current by every constructor and by setGravity.
 */
package com.didi.echo.bussiness.onservice.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.didi.next.psnger.utils.LogUtil;

/**
 * TextView that, when its gravity is centered, draws the compound drawable
 * together with the text in the middle of the view.
 */
public class DrawableTextView extends TextView {
    /**
     * True only when gravity equals Gravity.CENTER exactly. A value such as CENTER_HORIZONTAL
     * combined with TOP counts as false.
     */
    private boolean gravityCentered = false;

    public DrawableTextView(Context context) {
        super(context);
        gravityCentered = getGravity() == Gravity.CENTER;
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gravityCentered = getGravity() == Gravity.CENTER;
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gravityCentered = getGravity() == Gravity.CENTER;
    }

    @Override
    public void setGravity(int gravity) {
        super.setGravity(gravity);
        // The argument is compared directly, so the same exact-match rule applies.
        gravityCentered = gravity == Gravity.CENTER;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (gravityCentered) {
            Drawable[] drawables = getCompoundDrawables();
            Rect rect = new Rect();

            // The width comes from the glyph ink bounds, while the height below spans the font's
            // full top-to-bottom metrics.
            getPaint().getTextBounds(getText().toString(), 0, getText().toString().length(), rect);

            int drawablePadding = getCompoundDrawablePadding();
            float textWidth = rect.width();

            Paint.FontMetricsInt fontMetrics = getPaint().getFontMetricsInt();
            float textHeight = Math.abs(fontMetrics.bottom - fontMetrics.top);
            LogUtil.d("tet11 top=" + fontMetrics.top + " bottom=" + fontMetrics.bottom);

            if (drawables != null) {
                Drawable drawableLeft = drawables[0];

                if (drawableLeft != null) {
                    int drawableWidth = drawableLeft.getIntrinsicWidth();
                    int drawableHeight = drawableLeft.getIntrinsicHeight();
                    canvas.save();
                    // The group of drawable, padding and text is centered horizontally, and the
                    // drawable is centered vertically. For example, width 300, text 100, padding
                    // 10 and drawable 40 give x = 75.
                    canvas.translate((getWidth() - (textWidth + drawablePadding + drawableWidth)) / 2, (getHeight() - drawableHeight) / 2);

                    drawableLeft.draw(canvas);

                    float startX = drawableWidth + drawablePadding;
                    // This centers the text line inside the drawable's height, then subtracts the
                    // negative top metric to get the baseline. For example, height 40, text height
                    // 30 and top -28 give 5 + 28 = 33.
                    float startY = (drawableHeight - textHeight) / 2 - getPaint().getFontMetrics().top;

                    TextPaint paint = getPaint();
                    // drawText bypasses TextView's own coloring, so the paint takes the current
                    // state's text color.
                    paint.setColor(getCurrentTextColor());
                    paint.drawableState = getDrawableState();

                    canvas.drawText(getText().toString(), startX, startY, paint);

                    canvas.restore();
                } else {
                    Drawable drawableTop = drawables[1];

                    if (drawableTop != null) {
                        int drawableHeight = drawableTop.getIntrinsicHeight();
                        float drawableWidth = drawableTop.getIntrinsicWidth();
                        canvas.save();
                        // The drawable and text are stacked vertically and the pair is centered in
                        // the view height. The drawable is centered horizontally.
                        canvas.translate((getWidth() - drawableWidth) / 2, ((getHeight() - (textHeight + drawablePadding + drawableHeight)) / 2));

                        drawableTop.draw(canvas);

                        float startY = drawableHeight + drawablePadding - getPaint().getFontMetrics().top;

                        TextPaint paint = getPaint();
                        paint.setColor(getCurrentTextColor());
                        paint.drawableState = getDrawableState();

                        // The text is centered under the drawable's width, so x goes negative when
                        // the text is wider than the drawable.
                        canvas.drawText(getText().toString(), (drawableWidth - textWidth) / 2, startY, paint);

                        canvas.restore();
                    } else {
                        Drawable drawableRight = drawables[2];

                        if (drawableRight != null) {
                            int drawableWidth = drawableRight.getIntrinsicWidth();
                            int drawableHeight = drawableRight.getIntrinsicHeight();

                            // The baseline uses the same centering as the left case.
                            float startY = (drawableHeight - textHeight) / 2 - getPaint().getFontMetrics().top;

                            TextPaint paint = getPaint();
                            paint.setColor(getCurrentTextColor());
                            paint.drawableState = getDrawableState();
                            canvas.save();
                            canvas.translate((getWidth() - (textWidth + drawablePadding + drawableWidth)) / 2, (getHeight() - drawableHeight) / 2);

                            canvas.drawText(getText().toString(), 0, startY, paint);

                            canvas.translate(drawableWidth + drawablePadding, 0);

                            drawableRight.draw(canvas);

                            canvas.restore();
                        } else {
                            // There is no left, top or right drawable, so the view draws normally.
                            super.onDraw(canvas);
                        }
                    }
                }
            }
        } else {
            // Gravity is not exactly CENTER, so TextView draws as usual.
            super.onDraw(canvas);
        }
    }

}
