/*
 * Title bar inflated from one layout, with a title, an optional right text and a left area whose
 * text and icon are switched against each other. setLeftText shows the text and hides the icon,
 * setLeftImage does the reverse, and clearLeftArea hides both and removes their click listeners.
 * Clicks on the left side go to the wrapping layouts rather than to the inner views.
 */
package com.didi.sdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;

public class PayTitleBar extends RelativeLayout {

    private TextView leftText;
    private TextView titleText;
    private TextView rightText;
    private RelativeLayout leftTextRoot;
    private RelativeLayout root;
    private View divider;
    private View leftRootLayout;

    private ImageView leftImage;

    public PayTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public PayTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PayTitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.v_pay_title_bar, this, true);

        leftImage = (ImageView) findViewById(R.id.iv_left);
        leftRootLayout = findViewById(R.id.rl_left_root);
        leftText = (TextView) findViewById(R.id.tv_left);
        rightText = (TextView) findViewById(R.id.tv_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        root = (RelativeLayout) this.findViewById(R.id.root);
        leftTextRoot = (RelativeLayout) this.findViewById(R.id.rl_left_tv_root);
        divider = this.findViewById(R.id.divider);
    }

    public void setLeftContentDescription(CharSequence description) {
        leftImage.setContentDescription(description);
        leftText.setContentDescription(description);
    }

    public void setTitleName(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the text and hides the icon; the listener goes on the text's wrapping layout, so a tap
     * anywhere on that layout triggers it.
     */
    public void setLeftText(String text, OnClickListener listener) {
        leftText.setText(text);
        setLeftTextVisibility(VISIBLE);
        setLeftImgVisibility(View.INVISIBLE);
        setLeftTextClickListener(listener);
    }

    /**
     * Hides both left views and removes both listeners, so the hidden area takes no clicks.
     */
    public void clearLeftArea() {
        setLeftTextVisibility(View.INVISIBLE);
        setLeftImgVisibility(View.INVISIBLE);
        setLeftImageClickListener(null);
        setLeftTextClickListener(null);
    }

    public void setLeftBackClickListener(OnClickListener listener) {
        setLeftImage(R.drawable.pay_titlebar_back, listener);
    }

    public void setLeftCloseClickListener(OnClickListener listener) {
        setLeftImage(R.drawable.pay_titlebar_close, listener);
    }

    /**
     * Shared by the back and close variants, which differ only in the drawable; the text is hidden
     * first so only the icon remains.
     */
    private void setLeftImage(int res, OnClickListener listener) {
        setLeftTextVisibility(View.INVISIBLE);
        setLeftImgVisibility(VISIBLE);
        setLeftImageClickListener(listener);
        leftImage.setImageResource(res);
    }

    /**
     * The text and its wrapping layout change together, since the layout holds the click listener.
     */
    private void setLeftTextVisibility(int visibility) {
        leftText.setVisibility(visibility);
        leftTextRoot.setVisibility(visibility);
    }

    private void setLeftTextClickListener(OnClickListener l) {
        leftTextRoot.setOnClickListener(l);
    }

    public void setRightTextVisibility(int visibility) {
        rightText.setVisibility(visibility);
    }

    public void setRightTextClickListener(OnClickListener onClickListener) {
        rightText.setOnClickListener(onClickListener);
    }

    /**
     * Also changes the wrapping layout that receives clicks; called directly, it leaves any
     * earlier listener in place.
     */
    public void setLeftImgVisibility(int visibility) {
        leftRootLayout.setVisibility(visibility);
        leftImage.setVisibility(visibility);
    }

    private void setLeftImageClickListener(OnClickListener listener) {
        // 点击区域为左边图标的外层布局
        leftRootLayout.setOnClickListener(listener);
    }

    /**
     * Colors the inner root layout instead of this view itself, so the color lands on the inflated
     * content.
     */
    @Override
    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    /**
     * INVISIBLE keeps the divider's space in the layout; no method here shows it again.
     */
    public void hideDivider() {
        this.divider.setVisibility(View.INVISIBLE);
    }
}
