/*
 * Draws a hold-to-cancel button near the bottom of the view. While the button is held, a circular
 * fill grows out from it and reaches the top corners after one second. Touch handling records the
 * press time and flags, and onDraw, which calls invalidate on every frame, turns them into the
 * fill, icon and hint text. Releasing early shrinks the fill, and a tap under 100 ms marks the
 * view cancelled. A hold past one second locks touches, paints the whole view and notifies the
 * CancelListener once until resetState is called.
 */
package com.didi.echo.bussiness.response.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.didi.echo.R;
import com.didi.echo.storage.CommonUtil2;
import com.didi.echo.lib.util.EventTracker;
import com.didi.hotpatch.Hack;
import com.didi.next.psnger.business.OrderManager;
import com.didi.next.psnger.utils.LogUtil;

import java.util.Map;

public class SpecialProgressBar extends View {

    /**
     * Background tile, scaled in onLayout to the view width and stacked upward from the bottom
     * edge to paint the fill.
     */
    private Drawable fillDrawable;

    /**
     * Cancel icon drawn at its intrinsic size; its state is switched to pressed while held, so a
     * state-list drawable can change its look.
     */
    private Drawable cancelDrawable;

    /**
     * Reused each frame to hold the circle that clips the growing fill.
     */
    private Path clipPath;

    private float textSize;
    /**
     * Touch area of the cancel icon in view coordinates, recomputed on every layout; touches
     * outside it never start a press.
     */
    private Rect buttonBounds;

    private Paint paint;
    private Context context;

    /**
     * Radius drawn in the previous frame; the release animation scales it down from there.
     */
    private float fillLevel;

    public SpecialProgressBar(Context context) {
        this(context, null);
        // hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public SpecialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Index 0 is the distance from the bottom edge to the icon centre (default 100 px) and
        // index 1 is the hint text size (default 12 px); the array must be recycled after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SpecialProgressBar);
        bottomOffset = (int) typedArray.getDimension(0, 100);
        textSize = typedArray.getDimension(1, 12);
        typedArray.recycle();
        buttonBounds = new Rect();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        clipPath = new Path();

        fillDrawable = context.getResources().getDrawable(R.drawable.uber__wait_for_response_cancel_order);
        cancelDrawable = context.getResources().getDrawable(R.drawable.wait_for_response_cancel_selector);
        // Raises this view above its siblings in the parent's drawing order.
        bringToFront();
    }

    /**
     * Start of the current press or release animation in elapsedRealtime ms; 0 means never
     * pressed, which puts the first frames far outside the one-second cycle, so nothing is filled.
     */
    private long pressTime = 0;
    private long releaseTime;
    private final int bottomOffset;
    /**
     * Length of a full fill; holding this long confirms the cancel.
     */
    private static final int CYCLE_DURATION_MS = 1000;
    private final String pressHint = "点选并按住以取消";
    /**
     * Set by a tap shorter than 100 ms; it suppresses the fill and, once the cycle has passed,
     * shows the hold hint instead.
     */
    private boolean cancelled;

    /**
     * Scales the fill tile to the view width, keeping its aspect ratio, e.g. a 360x120 tile in a
     * 720 px wide view gets bounds 720x240. The icon rectangle is centred horizontally with its
     * centre bottomOffset above the bottom edge: width 720, height 1200, offset 100 and a 120x120
     * icon give (300, 1040, 420, 1160).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int bw = fillDrawable.getIntrinsicWidth();
        int bh = fillDrawable.getIntrinsicHeight();
        float scale = getWidth() / (float) bw;
        fillDrawable.setBounds(0, 0, getWidth(), (int) (scale * bh + 0.5));

        int w = cancelDrawable.getIntrinsicWidth();
        int h = cancelDrawable.getIntrinsicHeight();
        cancelDrawable.setBounds(0, 0, w, h);
        buttonBounds.set((getWidth() / 2 - w / 2), getHeight() - bottomOffset - h / 2, getWidth() / 2 + w / 2, getHeight() - bottomOffset + h / 2);
    }

    /**
     * Text shown above the icon while it is held; WaitForResponseView replaces it depending on its
     * mode.
     */
    private String cancelText = "正在取消预约";

    public void setCancelTxt(String cancelTxt) {
        cancelText = cancelTxt;
    }

    /**
     * Each frame derives the fill from the time since pressTime, so no animation object is kept.
     * restoreToCount drops the circle clip before the full-view fill, icon and hint are drawn, and
     * the closing invalidate schedules the next frame with no end.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int sc = canvas.save();
        long now = SystemClock.elapsedRealtime();
        long timeDreg = now - pressTime;
        boolean timeWithinOneCycle = timeDreg <= CYCLE_DURATION_MS;
        if (timeWithinOneCycle && !cancelled) {

            // Within the cycle the elapsed time is at most 1000, so the modulo only turns exactly
            // 1000 into 0; when pressed dreg counts up, when released it counts down from 1000.
            long timeInMill = (now - pressTime) % CYCLE_DURATION_MS;
            long dreg;
            if (pressed) {
                dreg = timeInMill;
            } else {
                dreg = CYCLE_DURATION_MS - timeInMill;
            }
            // 水位的上限高度
            float maxFill = (float) Math.sqrt((getHeight() - bottomOffset) * (getHeight() - bottomOffset) + getWidth() * getWidth() / 4);

            // 按下和释放颜色填充效果不一样
            float nowFillLevel = (pressed ? dreg * maxFill : fillLevel * dreg) / 1000;
            // maxFill is the distance from the icon centre to a top corner, so the circle covers
            // the view when full: width 720, height 1200 and offset 100 give sqrt(1100 squared +
            // 360 squared), about 1157. Held for 500 ms the radius is about 579. After release,
            // each frame multiplies the last radius by (1000 - t)/1000, so it shrinks faster as t
            // grows and reaches 0 at one second.
            fillLevel = nowFillLevel;
            // Number of tiles needed to reach from the bottom to the top of the circle, rounded
            // up: radius 579 plus offset 100 gives 679, and 240 px tiles need 678 / 240 + 1 = 3; a
            // zero-height tile draws none.
            int nowH = (int) (bottomOffset + nowFillLevel + 0.5);
            int actHeight = fillDrawable.getBounds().height();
            int times = actHeight != 0 ? (nowH - 1) / actHeight + 1 : 0;
            clipPath.reset();

            // Clips to the circle centred on the icon so the tiles show only inside it.
            clipPath.addCircle(getWidth() / 2, getHeight() - bottomOffset, nowFillLevel, Path.Direction.CW);
            canvas.clipPath(clipPath);
            for (int i = 0; i < times; i++) {
                canvas.save();
                // Tile i is placed with its bottom edge i tile heights above the view bottom.
                canvas.translate(0, getHeight() - fillDrawable.getBounds().height() * (i + 1));
                fillDrawable.draw(canvas);
                canvas.restore();
            }
        }

        canvas.restoreToCount(sc);


        // Drawn after the restore, so the full fill, icon and text are not clipped to the circle.
        drawFillLayers(canvas, timeWithinOneCycle);
        drawCancelIcon(canvas);
        drawCancelHint(canvas, timeWithinOneCycle);

        invalidate();
    }

    /**
     * 绘制提示文字，按满一个周期后通知取消监听
     */
    private void drawCancelHint(Canvas canvas, boolean timeWithinOneCycle) {
        // Text is centred horizontally 50 px above the icon; while held the cancel text shows, and
        // after a quick tap the hold hint shows once one second has passed since the press.
        canvas.save();
        if (!cancelled && timeWithinOneCycle && pressed) {
            paint.setColor(Color.WHITE);
            canvas.drawText(cancelText, (getWidth() - paint.measureText(cancelText, 0, cancelText.length())) / 2, buttonBounds.top - 50, paint);
        }
        if (!timeWithinOneCycle && pressTime != 0 && cancelled) {
            paint.setColor(Color.WHITE);
            canvas.drawText(pressHint, (getWidth() - paint.measureText(pressHint, 0, pressHint.length())) / 2, buttonBounds.top - 50, paint);
        }
        canvas.restore();
        // Fires only for a hold that outlasted the cycle; cancelNotified keeps the frame loop from
        // calling the listener again until resetState clears it.
        if (!timeWithinOneCycle && pressTime != 0 && pressed && cancelListener != null && !cancelNotified && !cancelled) {
            cancelNotified = true;
            cancelListener.onCancelConfirmed();
        }
    }

    /**
     * After a completed hold, paints tiles over the whole height, one more than fits so the top is
     * covered (height 1200 with 240 px tiles draws 6), and sets touchLocked so later touches are
     * ignored until resetState.
     */
    private void drawFillLayers(Canvas canvas, boolean timeWithinOneCycle) {
        if (!timeWithinOneCycle && pressTime != 0 && pressed && !cancelled) {
            touchLocked = true;
            int height = getHeight();
            int times = height / fillDrawable.getBounds().height() + 1;
            for (int i = 0; i < times; i++) {
                canvas.save();
                canvas.translate(0, getHeight() - fillDrawable.getBounds().height() * (i + 1));
                fillDrawable.draw(canvas);
                canvas.restore();
            }

        }
    }

    private CancelListener cancelListener;
    private boolean cancelNotified = false;
    /**
     * Set once the hold completes; onTouchEvent then rejects every event.
     */
    private boolean touchLocked = false;
    /**
     * True from a press inside the icon until release; it is kept true after a completed hold so
     * the full fill stays drawn.
     */
    private boolean pressed;

    /**
     * Translates to the icon's top-left corner, matching buttonBounds, and draws with either the
     * pressed state or a state set without state_pressed.
     */
    private void drawCancelIcon(Canvas canvas) {
        canvas.save();
        canvas.translate(getWidth() / 2 - cancelDrawable.getBounds().width() / 2, getHeight() - bottomOffset - cancelDrawable.getBounds().height() / 2);
        int states[] = null;
        if (pressed) {
            states = new int[]{android.R.attr.state_pressed};
        } else {
            states = new int[]{0};
        }
        cancelDrawable.setState(states);
        cancelDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * Passes an event on only when it lands inside the icon, or when it ends a press outside the
     * icon so that onTouchEvent can stop the fill. Every other event returns false, so a down
     * outside the icon is not taken and later events of that gesture go elsewhere; with
     * accessibility touch enabled, such events also send a long-click accessibility event and
     * perform a long click.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) (event.getX() + 0.5);
        int y = (int) (event.getY() + 0.5);
        if ((event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE
                || event.getAction() == MotionEvent.ACTION_UP)
                && buttonBounds != null && !buttonBounds.contains(x, y)
                && pressed) {
            return super.dispatchTouchEvent(event);

        } else if (buttonBounds != null && buttonBounds.contains(x, y)) {
            return super.dispatchTouchEvent(event);
        }
        if (CommonUtil2.isAccessibilityTouchEnabled(context)) {
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
            performLongClick();
        }
        return false;
    }

    /**
     * A down anywhere returns true so the gesture keeps arriving, but the press only starts inside
     * the icon.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {
            return false;
        }
        final int action = event.getAction();
        int x;
        int y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x = (int) (event.getX() + 0.5);
                y = (int) (event.getY() + 0.5);
                boolean pointInRect = buttonBounds != null && buttonBounds.contains(x, y);
                if (pointInRect) {
                    pressTime = SystemClock.elapsedRealtime();
                    pressed = true;
                    cancelled = false;
                    invalidate();
                    return true;
                } else {
                    return true;
                }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // A release without a running press has nothing to stop.
                if (!pressed) {
                    return true;
                }
                x = (int) (event.getX() + 0.5);
                y = (int) (event.getY() + 0.5);
                if (buttonBounds != null && buttonBounds.contains(x, y)) {
                    // On release inside the icon, under 100 ms counts as a tap and 1000 ms or more
                    // keeps the completed hold. Anything in between restarts the clock, so onDraw
                    // shrinks the fill from its current radius.
                    releaseTime = SystemClock.elapsedRealtime();
                    if (releaseTime - pressTime <= 100) {// 进度条消失
                        pressed = false;
                        cancelled = true;
                        invalidate();
                        // Reports the tap with the current order id through EventTracker; the
                        // early return skips performClick.
                        Map<String, Object> params = EventTracker.getCommonParams();
                        params.put("orderID", OrderManager.getOid());
                        EventTracker.trackEvent("gulf_p_u_wfar_cancel_ck", "", params);
                        return true;
                    } else if (releaseTime - pressTime >= CYCLE_DURATION_MS) {
                        pressed = true;
                    } else {
                        // 不够1秒则重新计时并松开
                        pressTime = SystemClock.elapsedRealtime();
                        pressed = false;
                    }
                    performClick();
                } else {
                    // 进度条消失
                    pressed = false;
                    // Restarting the clock makes the release animation run from now, as for an
                    // early release inside the icon.
                    pressTime = SystemClock.elapsedRealtime();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Unlocks touches and re-arms the one-time listener call. pressTime is set to now, so if the
     * view is not cancelled the next frames run the release branch from the last radius;
     * postInvalidate allows calling from off the UI thread.
     */
    public void resetState() {
        touchLocked = false;
        cancelNotified = false;
        pressed = false;
        pressTime = SystemClock.elapsedRealtime();
        postInvalidate();
    }

    /**
     * Both click overrides keep the platform handling, redraw, and always report the event as
     * handled.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        invalidate();
        return true;
    }

    @Override
    public boolean performLongClick() {
        super.performLongClick();
        invalidate();
        return true;
    }

    /**
     * A long-click accessibility event starts a press just as ACTION_DOWN inside the icon does;
     * every event type is logged at error level.
     */
    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
        final int eventType = event.getEventType();
        LogUtil.e("SpecialProgressBar", "talk back accessibility event == " + eventType);
        if (eventType == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED) {
            pressTime = SystemClock.elapsedRealtime();
            pressed = true;
            cancelled = false;
        }
    }

    /**
     * Called once per completed one-second hold until resetState is called.
     */
    public interface CancelListener {
        public void onCancelConfirmed();
    }

    /**
     * Stored only; a null listener turns notification off, since drawCancelHint checks for it.
     */
    public void setWaitForCancelListener(CancelListener listener) {
        cancelListener = listener;
    }
}
