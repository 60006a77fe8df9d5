/*
 * Turns text with {label||action||extra} tags into plain text plus clickable ranges. parseTags
 * replaces each brace group with its label and records a SpanSegment holding the label's offsets
 * in the stripped text and the tag's action and extra. The stripped text itself goes into a
 * leading segment at index 0. action and extra are fields shared across the loop, so a tag with
 * fewer parts keeps the values an earlier tag set. stripTags removes each tag, label included.
 */
package com.didi.sdk.view.richtextview;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 标记解析类
 */
public class MarkupParser {
    private String extra;

    private String action;

    protected ArrayList<SpanSegment> parseTags(String sequence, String data) {
        ArrayList<SpanSegment> segments = new ArrayList<SpanSegment>();
        StringBuffer buffer = new StringBuffer(sequence.length());

        // Non-greedy, so "{a}x{b}" yields two groups rather than one spanning both.
        Pattern pattern = Pattern.compile("(\\u007B)(.*?)(\\u007D)");// "{...}"
        Matcher matcher = pattern.matcher(sequence);

        while (matcher.find()) {
            SpanSegment ss = null;
            String mathcerContent = matcher.group();
            // Looked up in sequence, whose earlier tags were already swapped for their labels
            // further down, so the offset points into the stripped text: for "a{bc||x}d{ef}" the
            // second tag is found at 4, where "ef" sits in "abcdef".
            int startIndex = sequence.indexOf(matcher.group());
            // "{bc||x}" splits into "{bc" and "x}", and dropping the braces gives label "bc" and
            // action "x".
            String[] array = mathcerContent.split("\\|\\|");
            String title = "";
            if (array.length >= 1) {
                title = array[0].replace("{", "").replace("}", "");
            }
            if (array.length >= 2) {
                setAction(array[1].replace("{", "").replace("}", ""));
            }
            if (array.length >= 3) {
                setExtra(array[2].replace("{", "").replace("}", ""));
            }
            try {
                // quoteReplacement keeps any $ or backslash in the label literal.
                matcher.appendReplacement(buffer, Matcher.quoteReplacement(title));
            } catch (ArrayIndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
            sequence = sequence.replaceFirst("(\\u007B)(.*?)(\\u007D)", Matcher.quoteReplacement(title));
            ss = new SpanSegment();
            ss.start = startIndex;
            ss.end = ss.start + title.length();
            ss.label = title;
            ss.action = getAction();
            ss.extra = getExtra();
            segments.add(ss); // add all segments
        }

        matcher.appendTail(buffer);

        SpanSegment ss = new SpanSegment();
        ss.text = buffer.toString();
        segments.add(0, ss); // add 1st segment stripped of tags
        return segments;
    }

    protected SpanSegment stripTags(String sequence, String data) {
        StringBuffer buffer = new StringBuffer(sequence.length());
        Pattern pattern = Pattern.compile("(\\u007B)(.*?)(\\u007D)");
        Matcher matcher = pattern.matcher(sequence);
        while (matcher.find()) {
            matcher.appendReplacement(buffer, "");
        }
        matcher.appendTail(buffer);
        SpanSegment ss = new SpanSegment();
        ss.text = buffer.toString();
        return ss;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
