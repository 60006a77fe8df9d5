/*
 * Turns marked-up strings into styled SpannableStringBuilder text: each method removes the
 * delimiters around {...} runs, and one method also around [...] runs, then spans the inner text
 * with a color, size or strikethrough. Each loop keeps a plain String copy in step with the
 * builder, replaces the first match in both, and restarts a new matcher on the shortened String,
 * so every match offset refers to text that has already lost the earlier delimiters.
 * buildLinkedMessage also reads a JSON form carrying a link and adds a click span to the first
 * phone-number match.
 */
package com.didi.echo.lib.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class SpanUtils {

    public static SpannableStringBuilder blueHighlight(String content) {
        String strippedContent = content;

        // Empty or null input yields an empty builder before any pattern is compiled.
        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }


        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        // The lazy .*? stops at the first closing brace, so "{a}{b}" yields two matches rather
        // than one spanning both; braces inside a match are also stripped, so "{a{b}" highlights
        // "ab".
        String regex = "(\\u007B)(.*?)(\\u007D)";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(content);
        // Invariant: at the top of each pass, sp and strippedContent hold the same text. Example:
        // "a{bc}d{e}" becomes "abcd{e}" with a span at 1..3, then "abcde" with a span at 4..5.
        while (m.find()) {
            //取到{something}中间的something
            String highlightTemp = m.group().replace("{", "").replace("}", "");
            // quoteReplacement keeps a '$' or backslash in the inner text literal instead of
            // having it read as a group reference.
            strippedContent = strippedContent.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(highlightTemp));
            // indexOf returns the first occurrence of the inner text anywhere in strippedContent,
            // and that is where the span starts; for "a{b}" it is 1, giving a span over 1..2.
            int start = strippedContent.indexOf(highlightTemp);
            sp.replace(m.start(), m.end(), highlightTemp);
            // Reassigning the matcher restarts the search from index 0 of the updated text; the
            // old matcher would report offsets in text that still had the removed braces.
            m = pattern.matcher(strippedContent);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#1fbad6")), start, start + highlightTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    /**
     * Same steps as blueHighlight; only the ARGB color passed to the span differs.
     */
    public static SpannableStringBuilder orangeHighlight(String content) {
        String strippedContent = content;

        if (TextUtils.isEmpty(content)) {
            return new SpannableStringBuilder("");
        }


        SpannableStringBuilder sp = new SpannableStringBuilder(content);
        String regex = "(\\u007B)(.*?)(\\u007D)";
        Pattern pattern = Pattern.compile(regex);
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            //取到{something}中间的something
            String highlightTemp = m.group().replace("{", "").replace("}", "");
            strippedContent = strippedContent.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(highlightTemp));
            int start = strippedContent.indexOf(highlightTemp);
            sp.replace(m.start(), m.end(), highlightTemp);
            m = pattern.matcher(strippedContent);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF8903")), start, start + highlightTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return sp;
    }

    /**
     * Styles two markups in sequence: {...} runs become 1.4 times larger and colored, then [...]
     * runs become 0.95 times the size and struck through. For "{9}x[12]y" the result is "9x12y"
     * with 0..1 enlarged and 2..4 struck.
     */
    public static SpannableStringBuilder highlightWithStrikethrough(String text) {
        String strippedContent = text;

        if (TextUtils.isEmpty(text)) {
            return new SpannableStringBuilder("");
        }


        SpannableStringBuilder content = new SpannableStringBuilder(text);

        String highlightRegex = "(\\u007B)(.*?)(\\u007D)";
        Pattern highlightPattern = Pattern.compile(highlightRegex);
        Matcher highlightMather = highlightPattern.matcher(text);
        while (highlightMather.find()) {
            String highlightTemp = highlightMather.group().replace("{", "").replace("}", "");
            strippedContent = strippedContent.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(highlightTemp));
            int start = strippedContent.indexOf(highlightTemp);
            content.replace(highlightMather.start(), highlightMather.end(), highlightTemp);
            highlightMather = highlightPattern.matcher(strippedContent);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
            content.setSpan(sizeSpan, start, start + highlightTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF8903")), start, start + highlightTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }


        // This pass matches on strippedContent, whose text now equals content's, so bracket offsets
        // line up. SpannableStringBuilder moves existing spans when text before them is removed,
        // so the brace spans stay on their characters.
        String strikethroughRegex = "(\\u005B)(.*?)(\\u005D)";
        Pattern strikethroughPattern = Pattern.compile(strikethroughRegex);
        Matcher strikethroughMather = strikethroughPattern.matcher(strippedContent);
        while (strikethroughMather.find()) {
            String strikethroughTemp = strikethroughMather.group().replace("[", "").replace("]", "");
            strippedContent = strippedContent.replaceFirst("(\\u005B)(.*?)(\\u005D)", Matcher.quoteReplacement(strikethroughTemp));
            int start = strippedContent.indexOf(strikethroughTemp);
            content.replace(strikethroughMather.start(), strikethroughMather.end(), strikethroughTemp);
            strikethroughMather = strikethroughPattern.matcher(strippedContent);
            content.setSpan(new RelativeSizeSpan(0.95f), start, start + strikethroughTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new StrikethroughSpan(), start, start + strikethroughTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        return content;
    }

    public static SpannableStringBuilder buildLinkedMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return new SpannableStringBuilder("");
        }

        // Any message containing the text point_link is treated as JSON. The catch returns the raw
        // message unstyled if parsing fails, if point_link is not an object, or if the link name
        // is not in msg, because indexOf then gives -1 and setSpan throws.
        if (message.contains("point_link")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONObject linked = jsonObject.optJSONObject("point_link");
                String summerMsg = jsonObject.optString("msg");
                String linkName = linked.optString("name");
                // The link span is placed on the first occurrence of the name in msg while the
                // braces are still present; the later sp.replace calls shift it along with the
                // text.
                int linkIndex = summerMsg.indexOf(linkName);
                SpannableStringBuilder sp = new SpannableStringBuilder(summerMsg);
                sp.setSpan(new UrlClickSpan(linked.optString("url")), linkIndex,
                        linkIndex + linkName.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only the first Patterns.PHONE match is considered, and it gets a click span only
                // when it covers more than five characters.
                Matcher phoneNumMatcher = android.util.Patterns.PHONE.matcher(summerMsg);
                if (phoneNumMatcher.find()) {
                    int start = phoneNumMatcher.start();
                    int end = phoneNumMatcher.end();
                    if ((end - start) > 5) {
                        String phoneNum = phoneNumMatcher.group();
                        sp.setSpan(new PhoneClickSpan(phoneNum), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                String regex = "(\\u007B)(.*?)(\\u007D)";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(summerMsg);
                while (matcher.find()) {
                    //取到{something}中间的something
                    String highlightTemp = matcher.group().replace("{", "").replace("}", "");
                    summerMsg = summerMsg.replaceFirst("(\\u007B)(.*?)(\\u007D)", highlightTemp);
                    int start = summerMsg.indexOf(highlightTemp);
                    if (start == -1) {
                        continue;
                    }

                    // SpannableStringBuilder shifts spans that lie after the replaced range, so a
                    // link or phone span placed earlier keeps covering the same characters once
                    // the braces before it are removed.
                    sp.replace(matcher.start(), matcher.end(), highlightTemp);
                    matcher = pattern.matcher(summerMsg);
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF8903")), start, start + highlightTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return sp;
            } catch (Exception e) {
                return new SpannableStringBuilder(message);
            }

        } else {
            // Plain-text path: no link span, only the phone span and the orange brace
            // highlighting, with the String copy kept in step as in the other methods.
            SpannableStringBuilder sp = new SpannableStringBuilder(message);
            Matcher phoneNumMatcher = android.util.Patterns.PHONE.matcher(message);
            if (phoneNumMatcher.find()) {
                int start = phoneNumMatcher.start();
                int end = phoneNumMatcher.end();
                if ((end - start) > 5) {
                    String phoneNum = phoneNumMatcher.group();
                    sp.setSpan(new PhoneClickSpan(phoneNum), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            String regex = "(\\u007B)(.*?)(\\u007D)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(message);
            while (matcher.find()) {
                //取到{something}中间的something
                String highlightTemp = matcher.group().replace("{", "").replace("}", "");
                message = message.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(highlightTemp));
                int start = message.indexOf(highlightTemp);

                sp.replace(matcher.start(), matcher.end(), highlightTemp);
                matcher = pattern.matcher(message);
                // A span is set only when the inner text is found; the builder's text is replaced
                // either way.
                if (start >= 0) {
                    sp.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFF8903")), start, start + highlightTemp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            return sp;

        }
    }
}
