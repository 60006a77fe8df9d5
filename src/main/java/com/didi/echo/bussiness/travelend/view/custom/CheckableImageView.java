/*
 * Adds a checked flag to an ImageView and reports it to accessibility services such as TalkBack.
 * setChecked only stores the flag. The three accessibility overrides read it whenever the
 * framework asks, marking the node checkable with the current state and supplying one of two fixed
 * labels chosen by getText.
 */
package com.didi.echo.bussiness.travelend.view.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

/**
 * This widget can make Imageview checkable，together with the
 * use of TalkBack to introduces its status。
 */
public class CheckableImageView extends ImageView {

    private CharSequence checkedText;
    private CharSequence uncheckedText;

    /**
     * Starts false via init. setChecked changes nothing on screen; it only affects what the next
     * accessibility event or node info reports.
     */
    private boolean checked;

    public CheckableImageView(Context context) {
        super(context);
        init();
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the flag and both labels are set however the view is
     * created, including inflation from XML.
     */
    private void init() {
        checked = false;
        checkedText = "已选中";
        uncheckedText = "未选中";
    }

    /**
     * Picks the label from the current flag; for example, after setChecked(true) it returns
     * checkedText.
     */
    private CharSequence getText() {
        return checked ? checkedText : uncheckedText;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setChecked(checked);

    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Marking the node checkable is what lets a screen reader announce the checked state set
        // on the next line.
        info.setCheckable(true);
        info.setChecked(checked);

        final CharSequence text = getText();
        // An empty label is skipped so the text filled in by super is not overwritten with
        // nothing.
        if (!TextUtils.isEmpty(text)) {
            info.setText(text);
        }
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        final CharSequence text = getText();
        if (!TextUtils.isEmpty(text)) {
            // Appends the label to the event text, after any text super has already added.
            event.getText().add(text);
        }
    }

}
