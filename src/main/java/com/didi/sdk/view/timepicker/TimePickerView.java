/*
 * A plain LinearLayout with the two standard view constructors, used as the row that holds the
 * picker wheels; it adds no behaviour of its own.
 */
package com.didi.sdk.view.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row that holds the day, hour and minute wheels of the time picker.
 */
public class TimePickerView extends LinearLayout {
    public TimePickerView(Context context) {
        super(context);
    }

    public TimePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
