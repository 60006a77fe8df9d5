/*
 * Colours a span of text and, on a click, opens its action string as a view intent; the
 * constructor keeps only the colour and the action.
 */
package com.didi.sdk.view.richtextview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured tag of RichTextView, {label||action||extra}: a click opens the action as a link; the
 * label is the text it covers.
 */
public class ClickSpan extends ClickableSpan {
    private final String color;
    private final String action;

    public ClickSpan(String color, String label, String action, String extra) {
        this.color = color;
        this.action = action;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour string, e.g. "#FF6600", is parsed on each draw, and the underline a clickable
        // span would get is turned off.
        ds.setColor(Color.parseColor(color));
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(action));
        if (!(widget.getContext() instanceof Activity)) {
            // Starting an activity from a context that is not an activity needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            widget.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no installed app handles this action
        }
    }
}
