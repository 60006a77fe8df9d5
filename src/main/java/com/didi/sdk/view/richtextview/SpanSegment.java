/*
 * One parser result: the stripped text, or a label's range, action and extra.
 */
package com.didi.sdk.view.richtextview;

public class SpanSegment {
    public int start, end;
    public String text = "";
    public String label = "";
    public String action = "";
    public String extra = "";
}
