/*
 * Appends an unread count to a label fixed when the view is built.
 */
package com.didi.echo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The driver card's IM button: its label, with the unread count after it while there is one.
 */
public class IMView extends TextView {

    private CharSequence label;

    public IMView(Context context) {
        this(context, null);
    }

    public IMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text present at construction becomes the label; later setText calls do not change
        // it.
        label = getText();
    }

    public void setUnreadCount(int count) {
        // A label "IM" with 3 unread shows "IM 3"; zero or less shows the label alone.
        setText(count > 0 ? label + " " + count : label);
    }
}
