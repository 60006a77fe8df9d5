/*
 * Animates a red line growing along one of four fixed outlines, with a white dot marking its
 * moving tip. At construction, each entry of pathData is parsed, multiplied by scale and wrapped
 * as a segment. After that, the paints and a template animator are set up. Each start() picks a
 * random segment and runs a clone of the template from 0 to that segment's length. Each frame
 * moves the dot and the dash, then calls onProgress; draw(Canvas) paints whatever state the last
 * frame left. stop() sets a flag so that onFinish is not reported after a cancel.
 */
package com.didi.loading.dash;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateInterpolator;

import com.didi.hotpatch.Hack;
import com.didi.loading.dash.drawable.PathParser;
import com.didi.svg.path.PathInfo;

import java.util.Random;

public class DashPathAnimator {

    public interface AnimCallback{
        void onProgress();

        void onFinish();
    }

    /**
     * Start picks an index with nextInt(4) and parsePaths reads indexes 0 to 3 explicitly, so the
     * array must keep exactly four entries for both to stay valid.
     */
    public static final String pathData[] = {"M45 75l15 15c0 8.2 6.8 15 15 15 0 8.3 6.8 15 15 15l30 0c8.2 0 15 6.8 15 15 0 8.2 6.8 15 15 15 8.2 0 15 -6.8 15 -15l30 0c0 -8.2 6.8 -15 15 -15 8.2 0 15 6.8 15 15 0 8.2 6.8 15 15 15l11.2 0",
            "M81.5 225l23.5 0c0 -8.2 6.8 -15 15 -15 0 -8.3 6.8 -15 15 -15l0 -15 45 0 0 -60c8.2 0 15 -6.7 15 -15 8.2 0 15 -6.8 15 -15l27 -27",
            "M30 240l15 -15c8.2 0 15 -6.8 15 -15 0 -8.2 -6.8 -15 -15 -15l0 -30c8.2 0 15 -6.7 15 -15 8.2 0 15 -6.8 15 -15l60 0c8.2 0 15 -6.8 15 -15l15 -15",
            "M265.2 225l-10.2 0c0 8.2 -6.8 15 -15 15 -8.2 0 -15 -6.8 -15 -15 0 -8.2 -6.8 -15 -15 -15l-60 0c0 -8.2 -6.8 -15 -15 -15l0 -15 -15 0c0 -8.2 -6.8 -15 -15 -15 0 -8.3 -6.8 -15 -15 -15l-11.8 0"};

    /**
     * Built in the same order as pathData, so index i here is the parsed and scaled pathData[i].
     */
    private PathInfo segments[];

    private PathInfo currentSegment;

    /**
     * Holds x at [0] and y at [1] for the point at the current animated distance along the
     * segment. It is written on each frame and read by draw, and stays at 0,0 until the first
     * frame.
     */
    private float position[];

    private ValueAnimator animator;
    /**
     * Holds the clone actually running. The template in animator is only configured and cloned,
     * never started itself.
     */
    private ValueAnimator runningAnim;
    private AnimCallback callback;

    private Paint strokePaint;
    private Paint fillPaint;

    private int scale;

    /**
     * Set by stop() and never cleared, so after one stop no later run reports onFinish.
     */
    private boolean stopped;

    public DashPathAnimator(int scale, AnimCallback cb) {
        this.scale = scale;
        this.callback = cb;
        buildSegments();
        initPaints();
        initAnimator();
        // Never runs; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e1) {}
        }
    }

    private void buildSegments() {
        Path paths[] = parsePaths();
        segments = new PathInfo[paths.length];
        for (int i = 0; i < paths.length; i++) {
            segments[i] = new PathInfo(paths[i]);
        }
        position = new float[2];
    }

    private void initPaints() {
        strokePaint = new Paint();
        strokePaint.setColor(Color.parseColor("#ea4444"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

    }

    private void initAnimator() {
        animator = new ValueAnimator();
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new Animator.AnimatorListener() {
            {
                // Never runs; only keeps a reference to Hack.
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // ValueAnimator.cancel() also ends in onAnimationEnd, so without the stopped check
                // a stop() would still report a normal finish.
                if(callback!=null&&!stopped){
                    callback.onFinish();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            {
                // Never runs; only keeps a reference to Hack.
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float f = (float) valueAnimator.getAnimatedValue();
                if(currentSegment !=null) {
                    // The animated value is a distance along the path, from 0 to the segment
                    // length. getPosTan writes the coordinates of the point at that distance into
                    // position.
                    currentSegment.measure.getPosTan(f, position, null);
                    // A dash of length f followed by a gap as long as the whole segment, at phase
                    // 0, draws only the first f units. For example, with length 300 and f 120,
                    // units 0 to 120 are visible and the gap hides the rest, so the line seems to
                    // grow.
                    strokePaint.setPathEffect(new DashPathEffect(new float[]{f, currentSegment.length}, 0));
                    if (callback != null) {
                        callback.onProgress();
                    }
                }
            }
        });

    }

    public void start(){
        // Picks one of the four segments at random, 0 to 3, each time start is called.
        int pos = new Random().nextInt(4);
        currentSegment = segments[pos];
        // The clone carries the interpolator and the listeners set in initAnimator, so its ends
        // and frames reach the same callback.
        runningAnim = animator.clone();
        runningAnim.setFloatValues(0+0.0f, currentSegment.length);
        // nextInt(5) yields 0 to 4, so the run lasts 2 to 6 seconds. For example, 3 gives (3 + 2)
        // * 1000 = 5000 ms.
        runningAnim.setDuration((new Random().nextInt(5) + 2) * 1000);
        runningAnim.start();
    }

    public void stop(){
        // The flag is set before cancel because cancel leads straight into onAnimationEnd, which
        // reads it.
        stopped = true;
        if(runningAnim!=null){
            runningAnim.cancel();
            runningAnim = null;
            animator = null;
        }
    }

    public void draw(Canvas canvas){
        if(currentSegment!=null) {
            canvas.drawPath(currentSegment.path, strokePaint);
            // Draws a radius-5 dot over the tip of the visible dash, at the point the last frame
            // wrote into position.
            canvas.drawCircle(position[0], position[1], 5, fillPaint);
        }
    }

    private Path[] parsePaths() {
        PathParser.PathCommand[] commandsA = PathParser.parse(pathData[0]);
        PathParser.PathCommand[] commandsB = PathParser.parse(pathData[1]);
        PathParser.PathCommand[] commandsC = PathParser.parse(pathData[2]);
        PathParser.PathCommand[] commandsD = PathParser.parse(pathData[3]);
        return new Path[] { toPath(commandsA),
                toPath(commandsB),
                toPath(commandsC),
                toPath(commandsD)};
    }

    private Path toPath(PathParser.PathCommand[] commands){
        Path path = new Path();
        // The values are scaled on the result of PathParser.copy rather than on the parsed
        // commands directly.
        PathParser.PathCommand[] scaled = PathParser.copy(commands);
        for (int i = 0; i < scaled.length; i++) {
            for (int j = 0; j < scaled[i].values.length; j++) {
                // Multiplies every numeric value of every command by scale. With scale 2, a "l15
                // 15" step becomes 30 by 30.
                scaled[i].values[j] *= scale;
            }
        }
        PathParser.PathCommand.toPath(scaled, path);
        return path;
    }

}
