/*
 * Turns text with {braced} parts into a SpannableStringBuilder in which the braces are removed and
 * each braced part is colored. Matches are collected in order and then edited last-first from a
 * stack, so the offsets of earlier matches stay valid.
 */
package com.didi.echo.storage;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextStyler {

    /**
     * Matches from an opening brace to the first closing brace. So "{a{b}" matches as a whole and
     * leaves "a{b" highlighted.
     */
    private static final String BRACE_PATTERN = "\\{[^}]*\\}";

    public static CharSequence highlightBraces(String braceFormatText) {
        // Passing 0 makes highlightBracesWithColor use its default color.
        return highlightBracesWithColor(braceFormatText, 0);
    }

    public static CharSequence highlightBracesWithColor(String braceFormatText, @ColorInt int color) {
        // Null or empty text returns a plain empty string, not a spannable.
        if (TextUtils.isEmpty(braceFormatText)) {
            return "";
        }
        // 找到提示词中所有的有效括号位置
        Pattern pattern = Pattern.compile(BRACE_PATTERN);
        Matcher matcher = pattern.matcher(braceFormatText);
        Stack<HighlightRange> spanRanges = new Stack<>();

        while (matcher.find()) {
            // 有效范围的结束位置需要-2是因为要去掉{}字符的长度
            spanRanges.push(new HighlightRange(matcher.start(), matcher.end()));
        }

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(braceFormatText);
        // 0 表示未指定颜色，使用默认色
        if (color == 0) {
            color = Color.parseColor("#1fbad6");
        }
        while (spanRanges.size() > 0) {
            HighlightRange range = spanRanges.pop();
            // E.g. "x{yz}" gives start 1, end 5. Deleting index 1 and then index 3 leaves "xyz"
            // with "yz" colored over 1 to 3.
            stringBuilder.delete(range.start, range.start + 1);
            stringBuilder.delete(range.end - 2, range.end - 1);
            stringBuilder.setSpan(new ForegroundColorSpan(color),
                    range.start, range.end - 2, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        }

        return stringBuilder;
    }

    /**
     * Match offsets with an exclusive end, as Matcher reports them. StringUtil.formatWithIcon uses
     * them too.
     */
    static class HighlightRange {
        public final int start;
        public final int end;

        public HighlightRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
