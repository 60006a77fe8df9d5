/*
 * Draws three concentric rings that grow from the avatar edge toward the nearest view edge and
 * fade as they grow, as a repeating pulse. onLayout sets the center, radii and per-frame step that
 * the ring methods read. While animating, onDraw requests the next frame at once as long as any
 * ring is active; once none is left, it waits frameDelay milliseconds and restarts them. After
 * stop(), each draw shows the rings spread evenly and schedules nothing.
 */
package com.didi.sdk.numsecurity.dialog2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.didi.sdk.numsecurity.R;

import java.util.ArrayList;
import java.util.List;

public class PulseView extends View {
    private float centerX;
    private float centerY;

    //头像大小
    private float avatarRadius;

    //外圈半径
    private float outerRadius;

    //画笔类
    private Paint paint;

    private List<Ring> rings;

    //ringSpan被等分的步数，决定动画表现效果
    private final int ringSteps = 40;
    /**
     * Pause in milliseconds, passed to postInvalidateDelayed, before the first frame after start()
     * and between pulse cycles.
     */
    private final int frameDelay = 700;

    //每个ring每一帧的step
    private float ringStep;

    //内圈半径与外圈半径的差值
    private float ringSpan;

    private final float ringDecay = 0.1f;

    /**
     * Set to false in onDraw once any active ring is drawn; if it is still true after the loop, no
     * ring was left and the cycle ends.
     */
    private boolean redrawPending = true;

    private boolean animating = false;

    //画面颜色
    private int colorRes = R.color.ns_voip_white;

    //结束动画
    boolean stopping = false;

    public PulseView(Context context) {
        super(context);
        init();
    }

    public PulseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PulseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public PulseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //设置颜色属性
    public void setColor(int colorRes) {
        this.colorRes = colorRes;
        paint.setColor(getResources().getColor(colorRes));
        this.postInvalidate();
    }

    //开始
    public void start() {
        animating = true;
        this.postInvalidateDelayed(frameDelay);
    }

    //停止
    public void stop() {
        animating = false;
        stopping = true;
    }

    //初始化
    private void init() {
        // Must be set before the rings are built, because each Ring takes avatarRadius as its
        // starting radius when it is constructed.
        avatarRadius = this.getResources().getDimension(R.dimen.ns_voip_avatar_width_height) / 2;
        rings = new ArrayList<>();
        Ring r = new Ring();
        r.active = true;
        rings.add(r);
        rings.add(new Ring());
        rings.add(new Ring());

        paint = new Paint();
        paint.setColor(getResources().getColor(colorRes));
        paint.setAntiAlias(true);
    }

    //测量View的大小并相应的调整
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //使画面位于正中心
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        //设定ring的外止界
        outerRadius = centerX > centerY ? centerY : centerX;
        ringSpan = outerRadius - avatarRadius;
        // For a 300x200 view and an 80-pixel avatar dimension: outerRadius 100, avatarRadius 40,
        // ringSpan 60 and ringStep 1.5, so a ring crosses the span in 40 frames.
        ringStep = ringSpan / (float) ringSteps;
    }

    //绘制各圈，动画进行中时安排下一帧重绘
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (stopping) {
            spreadRings();
            for (Ring r : rings) {
                if (r.active) {
                    paint.setAlpha(alphaOf(r));
                    canvas.drawCircle(centerX, centerY, r.radius, paint);
                }
            }

            return;
        }

        advanceRings();
        for (Ring r : rings) {
            if (r.active) {
                paint.setAlpha(alphaOf(r));
                canvas.drawCircle(centerX, centerY, r.radius, paint);
                redrawPending = false;
            }
        }

        if (animating) {
            // Some ring was drawn this frame, so the next frame is requested at once; with no ring
            // left, the pause starts and the rings go back to their start state.
            if (!redrawPending) {
                invalidate();
                redrawPending = true;
            } else {
                postInvalidateDelayed(frameDelay);
                restartRings();
            }
        }
    }

    //增大外圈半径，表现出圈的动态
    private void advanceRings() {
        if (rings.isEmpty()) {
            return;
        }

        int nrings = rings.size();
        for (int i = 0; i < nrings; ++i) {
            Ring r = rings.get(i);
            if (i + 1 < nrings) {
                // The check runs before ring i grows, and ring i+1 is handled later in the same
                // pass, so a newly activated ring grows one step in its first frame; with ringSpan
                // 60 and ringStep 1.5, the next ring starts about 20 frames after the previous
                // one.
                if (isReadyToSpawn(r)) {
                    rings.get(i+1).active = true;
                }
            }

            if (r.active && (r.radius < outerRadius)) {
                r.radius += ringStep;
            } else {
                r.active = false;
            }
        }
    }

    // 结束时把各圈均匀分布在头像与外圈之间
    private void spreadRings() {
        float space = (outerRadius - avatarRadius) / 3;
        if (rings.isEmpty()) {
            return;
        }
        int nrings = rings.size();
        for (int i = 0; i < nrings; ++i) {
            Ring r = rings.get(i);
            if (r != null) {
                // With three rings and ringSpan 60, the radii are avatarRadius plus 20, 40 and 60,
                // so the last ring sits on the outer edge with alpha 0.
                float rUserSpace = avatarRadius + (i + 1) * space;
                r.active = true;
                r.radius = rUserSpace;
            }
        }
    }

    private boolean isReadyToSpawn(Ring r) {
        if (r == null) return false;
        return r.radius >= (avatarRadius + ringSpan / 2);
    }

    // 用于圈的透明度的改变
    private int alphaOf(Ring r) {
        // Scales from about 25 at the avatar edge down to 0 at outerRadius; at the midpoint of a
        // 60-pixel span it gives 12.
        return (int)(255f * 0.1f * (1 - (r.radius - avatarRadius) / (ringSpan)));
    }

    // 重置环
    private void restartRings() {
        if (rings.isEmpty()) {
            return;
        }

        for (int i = 0; i < rings.size(); i++) {
            rings.get(i).reset();
            if (i == 0) {
                rings.get(i).active = true;
            }
        }
    }

    private class Ring {
        public boolean active = false;
        //圈半径
        public float radius = avatarRadius;
        public float alphaFactor = 0.7f;

        public void reset() {
            radius = avatarRadius;
            active = false;
        }
    }
}
