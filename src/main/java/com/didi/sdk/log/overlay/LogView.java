/*
 * Overlay content: a horizontal LinearLayout with a half-transparent background that holds one
 * TextView with white text. The TextView's height comes from a dimension resource and its width
 * from the screen width.
 */
package com.didi.sdk.log.overlay;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.log.R;

public class LogView extends LinearLayout {
    private TextView textView;

    public LogView(Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        textView = new TextView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        textView.setText("Dchat connection message");
        textView.setTextColor(getResources().getColor(R.color.white));
        // The dimension is read as a float and truncated to whole pixels.
        textView.setHeight((int)getResources().getDimension(R.dimen.top_bar_tab_more_item_img_width));
        // Two thirds of the screen width, e.g. 1080 pixels gives 720; multiplying before dividing
        // keeps integer precision.
        textView.setWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_half_transparent));
        // Left padding only, given in raw pixels that are not scaled for density.
        setPadding(20, 0, 0, 0);

        addView(textView);
    }

    public void setMsg(final String msg) {
        // A null or empty msg keeps the current text.
        if (textView == null || TextUtils.isEmpty(msg)) {
            return;
        }

        textView.setText(msg);
    }
}
