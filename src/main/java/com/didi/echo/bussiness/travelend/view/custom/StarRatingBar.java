/*
 * Rating bar that refuses a zero rating and reports itself to accessibility services as checked
 * once rated, with a spoken text such as "3星". The caller's listener is wrapped so that ratings at
 * or below zero are replaced by one star instead of being forwarded. The three accessibility hooks
 * share getText and isRated to describe the current rating.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RatingBar;

/**
 * 五角星控件
 */
public class StarRatingBar extends RatingBar {

    /**
     * 星级数量的无障碍描述后缀
     */
    private CharSequence starText;
    /**
     * 控件有选中时的兼容访问描述
     */
    private CharSequence checkedText;
    /**
     * 控件无选中时的兼容访问描述
     */
    private CharSequence uncheckedText;

    public StarRatingBar(Context context) {
        super(context);
        initTexts();
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTexts();
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTexts();
    }

    private void initTexts() {
        starText = "星";
        checkedText = "已选中";
        uncheckedText = "未选中";
    }


    @Override
    public void setOnRatingBarChangeListener(final OnRatingBarChangeListener listener) {
        super.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only listeners set through this method get the clamp; e.g. dragging to zero
                // calls setRating(1), and the caller's listener does not see the zero.
                if (rating <= 0) {
                    setRating(1);
                } else {
                    if (listener != null) {
                        listener.onRatingChanged(ratingBar, rating, fromUser);
                    }
                }

            }
        });
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(isRated());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Marks the node checkable so that the rated or unrated state from isRated is announced.
        info.setCheckable(true);
        info.setChecked(isRated());
        CharSequence rating = getText();
        if (!TextUtils.isEmpty(rating)) {
            info.setText(rating);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        // Adds the checked or unchecked word before the star count, e.g. 已选中 and then 3星.
        if (!TextUtils.isEmpty(getCheckedText())) {
            event.getText().add(getCheckedText());
        }
        if (!TextUtils.isEmpty(getText())) {
            event.getText().add(getText());
        }
    }

    private CharSequence getText() {
        // Truncates the float rating, so 3.5 stars reads as "3" followed by starText.
        return String.format("%d%s", (int) getRating(), starText);
    }

    private boolean isRated() {
        return getRating() > 0;
    }

    private CharSequence getCheckedText() {
        return isRated() ? checkedText : uncheckedText;
    }
}
