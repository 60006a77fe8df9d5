/*
 * Title bar that shows order status text in the middle, an optional left icon, a right-hand tip,
 * and a linear progress bar while loading. Child views are looked up in onFinishInflate, so the
 * layout must supply the four ids, and the other setters should only run after inflation. Taps on
 * the three clickable children go through one shared listener. It forwards them, with the child's
 * index, to the single OnItemClickListener set by setOnItemClickListener. dismiss puts every part
 * back to its default look.
 */
package com.didi.echo.bussiness.common.view.impl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.bussiness.common.view.LinearProgressBar;
import com.didi.echo.bussiness.common.view.OrderStatusView;

public class EchoCarActionBar extends FrameLayout implements OrderStatusView {

    private ImageView leftIcon;
    private OnItemClickListener itemClickListener;
    private TextView centerText;
    private TextView rightText;
    private LinearProgressBar progressBar;
    /**
     * True while the progress bar is shown. isShowing reports it, and setInputEnabled uses it to
     * skip repeated calls.
     */
    private boolean loading;

    public EchoCarActionBar(Context context) {
        this(context, null);
    }

    public EchoCarActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EchoCarActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftIcon = (ImageView) findViewById(R.id.echo_action_bar_left);
        centerText = (TextView) findViewById(R.id.center);
        rightText = (TextView) findViewById(R.id.right);
        progressBar = (LinearProgressBar) findViewById(R.id.actionbar_progress);

        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Copied to a local before the null check; with no listener set, taps are ignored.
                OnItemClickListener listener = itemClickListener;
                if (listener == null)
                    return;
                // indexOfChild gives the position among this FrameLayout's direct children, or -1
                // if the tapped view sits deeper in the hierarchy.
                int index = indexOfChild(view);
                listener.onItemClick(EchoCarActionBar.this, view, index);
            }
        };

        leftIcon.setOnClickListener(listener);
        centerText.setOnClickListener(listener);
        rightText.setOnClickListener(listener);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setInputEnabled(boolean enabled) {
        // Unchanged state returns early, so calling this twice with true does not restart the
        // animation midway.
        if (loading == enabled)
            return;
        loading = enabled;
        if (loading) {
            progressBar.setVisibility(VISIBLE);
            progressBar.restartAnimation();
        } else {
            progressBar.setVisibility(GONE);
            progressBar.cancelAnimation();
        }
    }

    @Override
    public boolean isShowing() {
        return loading;
    }

    public interface OnItemClickListener {
        void onItemClick(View parent, View view, int index);
    }

    @Override
    public void showOrderStatus(int drawableId, String text, int textColor) {
        // A color of 0 is treated as unset and replaced by black. For example, showOrderStatus(0,
        // "Waiting", 0) draws black text with no icon.
        textColor = (textColor == 0) ? Color.BLACK : textColor;
        centerText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        // With no drawable, the accessibility text is the status text itself; with a drawable, a
        // fixed label is used instead.
        centerText.setContentDescription(drawableId == 0 ? text : "uber优步");
        centerText.setTextColor(textColor);
        centerText.setText(text);
    }

    @Override
    public void showOrderStatusAnimated(int drawableId, String text, int textColor, boolean bold) {
        textColor = (textColor == 0) ? Color.BLACK : textColor;
        centerText.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        centerText.setTextColor(textColor);
        centerText.setContentDescription(drawableId == 0 ? text : "uber优步");
        centerText.setText(text);
        // Unlike showOrderStatus, this also sets the typeface, regular when bold is false, so an
        // earlier bold state is cleared.
        centerText.setTypeface(bold? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void showTipText(String text, int textSize, boolean bold) {
        // The tip is visible only when bold is true. A textSize of 0 means the 14sp default; any
        // other value is taken as sp.
        rightText.setVisibility(bold ? View.VISIBLE : View.GONE);
        if (textSize == 0) {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        } else {
            rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        rightText.setText(text);
    }

    @Override
    public void setStatusVisible(int drawableId, boolean showEmergency) {
        // Hiding keeps the current image. A drawableId of 0 when showing leaves the previous image
        // in place.
        if (!showEmergency) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setVisibility(View.VISIBLE);
            if (drawableId != 0) {
                leftIcon.setImageResource(drawableId);
            }
        }
    }

    @Override
    public void setLeftContentDescription(String contentDescription) {
        // The null check lets this be called before onFinishInflate has found the icon.
        if (leftIcon != null) {
            leftIcon.setContentDescription(contentDescription);
        }
    }

    @Override
    public void dismiss() {
        centerText.setText("");
        centerText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ub__logo_appbar_simplified_chinese, 0, 0, 0);
        this.setBackgroundColor(getResources().getColor(android.R.color.background_light));
        leftIcon.setVisibility(VISIBLE);
        leftIcon.setImageResource(R.drawable.ub_titlebar_drawer);
        rightText.setText("");
        rightText.setVisibility(GONE);
    }

}
