/*
 * Base for marker animations. moveTo and rotateTo notify the listener's onStart and then pass
 * control to onMove or onRotate, which subclasses override. Later steps are driven by MoveHandler
 * messages that call onStep, and a subclass reports completion through listener.onFinish.
 */
package com.didi.echo.component.animation;

import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.didi.map.MapMarker;

/**
 *marker move
 */
public abstract class MoveAnimator {
    public MoveHandler handler;
    /**
     * Duration in milliseconds; it stays 5000 unless setDuration is called before moveTo.
     */
    public long duration = 5000;
    public MapMarker map;
    public AnimationListener listener;

    public MoveAnimator(MapMarker map) {
        this.map = map;
        // Created with no Looper, so the handler is bound to the constructing thread's Looper and
        // every step runs on that thread.
        this.handler = new MoveHandler();
    }

    /**
     * onStart fires before onMove, so it comes before onFinish even when onMove finishes
     * synchronously.
     */
    public void moveTo(LatLng startLocation, LatLng endLocation) {
        if (listener != null) {
            listener.onStart();
        }
        onMove(startLocation, endLocation);
    }

    public void rotateTo(float startAngle, float endAngle) {
        if (listener != null) {
            listener.onStart();
        }
        onRotate(startAngle, endAngle);
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * step
     */
    protected void onStep() {

    }

    /**
     * rotate
     *
     * @param startAngle start
     * @param endAngle   EndAngle
     */
    protected void onRotate(float startAngle, float endAngle) {

    }

    /**
     * move
     *
     * @param startLocation begin
     * @param endLocation end
     */
    protected void onMove(LatLng startLocation, LatLng endLocation) {

    }


    public interface AnimationListener {
        void onStart();

        void onFinish();
    }


    class MoveHandler extends Handler {
        public final static int MSG_STEP = 1;
        public final static int MSG_RESTART = 2;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Both codes just run onStep: LinearMoveAnimator posts MSG_STEP and RotateAnimator
                // posts MSG_RESTART.
                case MSG_STEP:
                    onStep();
                    break;
                case MSG_RESTART:
                    onStep();
                    break;
                default:
                    break;
            }
        }
    }
}
