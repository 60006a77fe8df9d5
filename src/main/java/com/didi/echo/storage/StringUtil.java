/*
 * String helpers that share no mutable state. They cover blank checks that also treat the text
 * "null" as blank, number parsing and extraction with fixed fallbacks, float formatting and
 * full-width to half-width conversion. formatWithIcon highlights the {braced} parts of a text in a
 * fixed color and appends an icon. Most helpers send null or blank input through isBlank first.
 */
package com.didi.echo.storage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import java.text.DecimalFormat;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provide methods dealing with Strings.
 */
public class StringUtil {

    /**
     * Alternatives are tried left to right at each position: a decimal not starting with 0, then 0
     * followed by a fraction, then a plain digit run. E.g. "about 12.5 km" gives "12.5", and "12."
     * gives "12." because the fraction may be empty.
     */
    private static final String NUMBER_PATTERN = "([1-9]\\d*\\.\\d*|0\\.\\d*|[0-9]+)";


    public static boolean isBlank(String string) {
        if (string == null) {
            return true;
        }

        // Whitespace-only input counts as blank, and so does the literal text "null" after
        // trimming.
        string = string.trim();
        return string.length() == 0 || string.equals("null");
    }

    public static boolean isBlank(CharSequence sequence) {
        if (sequence == null) {
            return true;
        }

        return isBlank(sequence.toString());
    }

    /**
     * Both of the strings are not null.
     */
    public static boolean equalsTrimmed(String string1, String string2) {
        // Returns false when either side is blank, so two blank strings are never equal here.
        // Otherwise the trimmed values are compared, e.g. " a " equals "a".
        boolean blank1 = isBlank(string1);
        boolean blank2 = isBlank(string2);

        if (blank1 || blank2) {
            return false;
        }

        string1 = string1.trim();
        string2 = string2.trim();
        return string1.equals(string2);
    }

    /**
     * 保留2位小数
     */
    public static String formatFloat(float f) {
        if (Float.isNaN(f)) {
            return "0";
        }

        // A locale-default DecimalFormat rounds half-even and keeps grouping. So 1234.567f gives
        // "1,234.57" in an English locale, and 2.0f gives "2".
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setMaximumFractionDigits(2);
        return decimalFormat.format(f);
    }

    /**
     * 解析数字
     */
    public static long parseLongOrMin(String s) {
        // Long.MIN_VALUE marks blank or unparseable input. Parsing the decimal text of
        // Long.MIN_VALUE itself returns the same value.
        if (isBlank(s)) {
            return Long.MIN_VALUE;
        }

        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return Long.MIN_VALUE;
        }
    }

    public static String extractNumber(String s) {
        if(isBlank(s)) {
            return "0";
        }
        Pattern pattern = Pattern.compile(NUMBER_PATTERN);
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return "0";
    }

    public static SpannableStringBuilder formatWithIcon(Context context, CharSequence subject, @DrawableRes int iconRes) {
        Pattern pattern = Pattern.compile("\\{[^}]*\\}");
        Matcher matcher = pattern.matcher(subject);
        // Ranges go on a stack so the last brace pair is edited first. Deleting characters later
        // in the text leaves the offsets of earlier pairs valid.
        Stack<TextStyler.HighlightRange> spanRanges = new Stack<>();
        while (matcher.find()) {
            // 有效范围的结束位置需要-2是因为要去掉{}字符的长度
            spanRanges.push(new TextStyler.HighlightRange(matcher.start(), matcher.end()));
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(subject);
        int color = Color.parseColor("#FC9153");
        while (spanRanges.size() > 0) {
            TextStyler.HighlightRange range = spanRanges.pop();
            //去对应范围内，一对括号
            builder.delete(range.start, range.start + 1);
            // Once the opening brace is gone, the closing brace sits at end-2. For "a{bc}d" (start
            // 1, end 5), deleting index 1 and then index 3 leaves "abcd" and highlights 1 to 3,
            // which is "bc".
            builder.delete(range.end - 2, range.end - 1);
            //参数设置高亮
            builder.setSpan(new ForegroundColorSpan(color),
                    range.start, range.end - 2, SpannableStringBuilder.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // 末尾追加图标
        builder.append("  ");
        // Two spaces are appended and the ImageSpan covers only the last one, so one plain space
        // separates the text from the icon.
        int e = builder.length();
        Drawable drawable = ContextCompat.getDrawable(context, iconRes);
        // ImageSpan draws within the drawable's bounds, so they are set to the drawable's minimum
        // width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
        builder.setSpan(imageSpan, e - 1, e, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }


    public static String toHalfWidth(String origin) {
        // Blank input, including the text "null", returns an empty string.
        if (isBlank(origin)) {
            return "";
        }
        char[] c = origin.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 becomes an ASCII space. U+FF01 to U+FF5E move down by 65248 into ASCII, e.g.
            // U+FF21 becomes 'A'. All other characters are kept.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char) (c[i] - 65248);

            }
        }
        String returnString = new String(c);

        return returnString;
    }

}
