/*
 * Inflates the web title bar layout into itself and offers setters for the title text, the back
 * listener, and the visibility and click listeners of the close and more buttons. Both
 * constructors run init, so the child views exist right after construction.
 */
package com.didi.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;

/**
 * The web page's title bar: back, close, the page title and the "more" (share) button, whose image
 * can be replaced by the page's share thumbnail.
 */
public class WebTitleBar extends RelativeLayout {

    private ImageView backView;
    private TextView closeView;
    private TextView titleView;
    private ImageView moreView;

    public WebTitleBar(Context context) {
        super(context);
        init();
    }

    public WebTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's views to the bar, so the
        // findViewById calls below find them.
        inflate(getContext(), R.layout.v_web_title_bar, this);
        backView = (ImageView) findViewById(R.id.web_title_back);
        closeView = (TextView) findViewById(R.id.web_title_close);
        titleView = (TextView) findViewById(R.id.web_title_name);
        moreView = (ImageView) findViewById(R.id.web_title_more);
    }

    public void setTitleName(String title) {
        titleView.setText(title);
    }

    public void setCloseBtnVisibility(int visibility) {
        closeView.setVisibility(visibility);
    }

    public void setMoreBtnVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        backView.setOnClickListener(listener);
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeView.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(View.OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    /**
     * Hands out the more button's view itself, so a caller can set its image directly.
     */
    public ImageView getRightImage() {
        return moreView;
    }
}
