/*
 * TextView that reads brace markup on every setText and shows the text with each tag reduced to
 * its label. Each label gets a ClickSpan whose color depends on the view tag. Touches are mapped
 * to a character offset, and on release over a clickable span the first span found there is
 * clicked.
 */
package com.didi.sdk.view.richtextview;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 格式：{显示文字||action||extra}
 */
public class RichTextView extends TextView {

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SpannableString spannable;
    /**
     * When the view's tag equals this value at setText time, spans use the red color instead of
     * orange.
     */
    private static String redTag = "red";

    /**
     * 重写setText格式化内容
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        // parseTags always returns the stripped-text segment first, so non-empty text always takes
        // the spannable path, even without tags, and then shows unchanged.
        boolean flag = false;
        if (!TextUtils.isEmpty(text)) {
            String plainText = text.toString();
            SimpleMarkupParser p = new SimpleMarkupParser();
            ArrayList<SpanSegment> segments = p.parseTags(plainText, null);
            if (segments.size() > 0) {
                flag = true;
                // Removing the text segment leaves only per-tag segments, whose start and end
                // index into plainText.
                SpanSegment ss = segments.remove(0);
                plainText = ss.text;
            }
            if (flag) {
                spannable = new SpannableString(plainText);
                applySpans(segments, 0);

                super.setText(spannable, type);
            } else {
                super.setText(text, type);
            }
        } else {
            super.setText(text, type);
        }
    }

    /**
     * 设置ClickSpan
     */
    private void applySpans(ArrayList<SpanSegment> segments, int shift) {
        int i = 0;
        String colorStr = "#ff8903";
        if (redTag.equals(this.getTag())) {
            colorStr = "#dd170c";
        }
        while (i < segments.size()) {
            spannable.setSpan(new ClickSpan(colorStr, segments.get(i).label, segments.get(i).action,
                segments.get(i).extra), segments.get(i).start, segments.get(i).end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Spannable buffer = new SpannableString(getText());
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Convert view coordinates to layout coordinates by removing the padding and adding
            // the scroll offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();
            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
            if (spans.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    if (spans[0] instanceof ClickSpan) {
                        ((ClickSpan) spans[0]).onClick(this);
                    } else {
                        spans[0].onClick(this);
                    }
                }
                // Consuming ACTION_DOWN over a span is what makes the matching ACTION_UP reach
                // this method.
                return true;
            }
        }
        // Other touches return false without running TextView's own handling.
        return false;
    }

}
