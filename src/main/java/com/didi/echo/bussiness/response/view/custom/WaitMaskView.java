/*
 * Overlay that shows up to three highlighted info lines and an optional guide button over a
 * coloured background, built from its own inflated layout. It registers itself as its own click
 * listener with a no-op handler, so taps on the overlay stop there instead of reaching views
 * underneath. Each text setter hides its row when the text is empty. The fade animations drive
 * both the view alpha and a black background alpha, and they set the final visibility when they
 * end.
 */
package com.didi.echo.bussiness.response.view.custom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.echo.R;
import com.didi.echo.lib.util.SpanUtils;
import com.didi.echo.lib.util.StringUtil;
import com.didi.hotpatch.Hack;

public class WaitMaskView extends RelativeLayout implements View.OnClickListener {

    private ImageView warnIcon;

    private TextView warnInfoView;
    private TextView waitTimeView;
    private TextView bookSeatView;
    /**
     * Guide button; its visibility and listener are set from outside through the two setters
     * below.
     */
    private Button guideButton;

    public WaitMaskView(Context context) {
        this(context, null);
        // hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public WaitMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaitMaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Last requested shown state; setShown only animates when it changes.
     */
    private boolean shown = false;

    private void initViews(Context context) {

        setBackgroundColor(Color.parseColor("#e6272635"));
        View layout = LayoutInflater.from(context).inflate(R.layout.wait_for_response_mask_layout, this, true);
        warnIcon = (ImageView) layout.findViewById(R.id.wait_for_response_mask_warn_img);
        warnInfoView = (TextView) layout.findViewById(R.id.wait_for_response_mask_warn_info);
        waitTimeView = (TextView) layout.findViewById(R.id.wait_for_response_mask_wait_time);
        bookSeatView = (TextView) layout.findViewById(R.id.wait_for_response_mask_booking_seat);
        guideButton = (Button) layout.findViewById(R.id.echo_wait_for_respon_try_button);
        // Being clickable with a listener makes the overlay consume taps.
        setClickable(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 不需要做任何
    }

    public void setGuideButtonVisible(int visible) {
        if (guideButton != null)
            guideButton.setVisibility(visible);
    }

    /**
     * Non-empty text is shown through SpanUtils.blueHighlight; empty text sets GONE so the row
     * takes no space.
     */
    public void setWarnInfo(String WarnInfo) {
        if (!StringUtil.isEmpty(WarnInfo)) {
            warnInfoView.setVisibility(View.VISIBLE);
            warnInfoView.setText(SpanUtils.blueHighlight(WarnInfo));
        } else {
            warnInfoView.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule as setWarnInfo, for the wait time row.
     */
    public void setWaitTime(String WaitTime) {
        if (!StringUtil.isEmpty(WaitTime)) {
            waitTimeView.setVisibility(View.VISIBLE);
            waitTimeView.setText(SpanUtils.blueHighlight(WaitTime));

        } else {
            waitTimeView.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule as setWarnInfo, for the seat row.
     */
    public void setBookSeat(String BlackSeat) {
        if (!StringUtil.isEmpty(BlackSeat)) {
            bookSeatView.setVisibility(View.VISIBLE);
            bookSeatView.setText(SpanUtils.blueHighlight(BlackSeat));

        } else {
            bookSeatView.setVisibility(View.GONE);
        }

    }

    /**
     * Only a change starts an animation, so repeated calls with the same value do not restart a
     * fade.
     */
    private void setShown(boolean shown_) {
        if (shown != shown_) {
            shown = shown_;
            if (shown) {
                fadeIn();
            } else {
                fadeOut();
            }
        }
    }

    public void setGuideButtonClickListener(OnClickListener mListener) {
        if (guideButton != null) {
            guideButton.setOnClickListener(mListener);
        }
    }

    /**
     * create the fade in animation to the view.
     */
    private void fadeIn() {
        // Animates an int from 0 to 160; AccelerateInterpolator(2) makes it change slowly at first
        // and fast near the end. VISIBLE is set only when the animation ends.
        final ValueAnimator fadeAnimator = ValueAnimator.ofInt(0, 160);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                // hotpatch class reference; never runs
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the current value to both the view alpha and the background
                // alpha.
                setAlpha(valueAnimator);
            }
        });

        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            {
                // hotpatch class reference; never runs
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(VISIBLE);
            }
        });
        fadeAnimator.setInterpolator(new AccelerateInterpolator(2));
        fadeAnimator.start();
    }

    /**
     * fade out this view.
     */
    private void fadeOut() {
        // Reverse of fadeIn, from 160 to 0; GONE at the end removes the mask from layout and from
        // touch handling.
        final ValueAnimator fadeAnimator = ValueAnimator.ofInt(160, 0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                // hotpatch class reference; never runs
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setAlpha(valueAnimator);
            }
        });

        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            {
                // hotpatch class reference; never runs
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(GONE);
            }
        });
        fadeAnimator.setInterpolator(new AccelerateInterpolator(2));
        fadeAnimator.start();
    }

    /**
     * Reads the animated Integer; the int call below resolves to View.setAlpha(float) by widening,
     * since this overload takes a ValueAnimator. The same value becomes the alpha channel of a
     * black background, replacing the colour set in initViews.
     */
    private void setAlpha(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        setAlpha(value);
        setBackgroundColor(Color.argb(value, 0, 0, 0));
    }


}
