/*
 * Notification card whose root child slides in from the bottom when created and slides out on
 * request, reporting the end of the slide-out to an AnimEndListener. initViews inflates
 * dialog_notify into this padded, centred layout and routes clicks on the image and the close
 * button to onClick. Exits go through playAnimation, which attaches a DismissAnimListener. That
 * listener forwards the animation's end to whatever listener the owner set, such as NotifyDialog
 * dismissing itself.
 */
package com.didi.echo.ui.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.didi.echo.R;

public class NotifyView extends LinearLayout implements View.OnClickListener {

    private ImageView imageView;
    private ImageView closeView;
    /**
     * Holds the root child's left and top within this view, as of the latest layout.
     */
    private Point rootOffset = new Point();
    private View rootView;

    private int[] screenLocation = new int[2];
    /**
     * Null until setAnimEndListener is called; a slide-out that finishes before then notifies no
     * one.
     */
    private AnimEndListener animEndListener;

    public NotifyView(Context context) {
        this(context, null);
    }

    public NotifyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super has placed the children, so the offset reflects the current padding and
        // gravity on every layout pass.
        rootOffset.x = rootView.getLeft();
        rootOffset.y = rootView.getTop();
    }

    @Override
    public void onClick(View v) {
        if (v == imageView) {
            // Tapping the picture only shows a short toast and does not close the card.
            Toast.makeText(getContext(), "click", Toast.LENGTH_SHORT).show();
        } else if (v == closeView){
            // Same slide-out that NotifyDialog plays on a touch, so both paths end in
            // animEndListener.
            playAnimation(R.anim.bottom_slide_out);
        }
    }

    private void initViews() {
        setOrientation(VERTICAL);
        inflate(getContext(), R.layout.dialog_notify, this);
        setGravity(Gravity.CENTER);
        // getDimension returns pixels as a float, and the cast truncates, e.g. 24.7 becomes 24.
        int hPadding = (int) getContext().getResources().getDimension(R.dimen.notify_hor_padding);
        int vPadding = (int) getContext().getResources().getDimension(R.dimen.notify_ver_padding);
        setPadding(hPadding, vPadding, hPadding, vPadding);

        rootView = findViewById(R.id.dialog_notify_root);
        // Started during construction; a view animation set this way begins on the first frame the
        // card is drawn.
        rootView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_slide_in));

        imageView = (ImageView) findViewById(R.id.dialog_notify_img);
        imageView.setOnClickListener(this);

        closeView = (ImageView) findViewById(R.id.dialog_notify_close);
        closeView.setOnClickListener(this);
    }

    public void setAnimEndListener(AnimEndListener animEndListener) {
        this.animEndListener = animEndListener;
    }

    /**
     * Notified when any animation started through playAnimation finishes.
     */
    public interface AnimEndListener {
        void onAnimationEnd();
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == rootView;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (releasedChild.getTop() > getTop() && releasedChild.getBottom() < getBottom()) {
                invalidate();
            } else if (releasedChild.getTop() <= getTop()) {
                playAnimation(R.anim.top_slide_out);
            } else if (releasedChild.getBottom() >= getBottom()) {
                playAnimation(R.anim.bottom_slide_out);
            }
        }
    }

    /**
     * Each call loads a fresh Animation and replaces any animation running on the root child. The
     * animation changes only how the child is drawn, not its layout position.
     */
    public void playAnimation(int animId) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animId);
        // Attached whatever animId is, so the end of any animation played here is reported as a
        // dismissal.
        animation.setAnimationListener(new DismissAnimListener());
        rootView.startAnimation(animation);
    }

    private class DismissAnimListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animEndListener != null) {
                animEndListener.onAnimationEnd();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    private boolean isTouchInside(View view, MotionEvent event) {
        view.getLocationOnScreen(screenLocation);
        int left = screenLocation[0];
        int top = screenLocation[1];
        if (event.getX() < left || event.getX() > left + view.getWidth() || event.getY() < top || event.getY() > top + view.getHeight()) {
            return false;
        } else {
            return true;
        }
    }
}
