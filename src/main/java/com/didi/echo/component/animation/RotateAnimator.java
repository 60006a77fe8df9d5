/*
 * Turns a marker toward the heading from one point to another in steps of stepSize degrees, spaced
 * evenly over duration, then calls the listener's onFinish.
 */
package com.didi.echo.component.animation;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.geometry.LatLngMath;
import com.didi.map.MapMarker;

/**
 * marker rotate
 */
public class RotateAnimator extends MoveAnimator {

    /**
     * direction
     */
    double direction;
    int stepDelay;
    /**
     * 剩余旋转角度
     */
    float remainingDistance = 0;
    int stepSize = 8;


    public RotateAnimator(MapMarker map) {
        super(map);
    }


    @Override
    public void onMove(LatLng startLocation, LatLng endLocation) {
        if (map == null) {
            return;
        }

        float addBearing = LatLngMath.angleDifference(
                map.getRotate(),
                (float) LatLngMath.directionAngle(startLocation, endLocation));

        // For example, a 40 degree turn over 160 ms makes 5 steps of 8 degrees, so the steps are
        // 32 ms apart.
        stepDelay = (int) (duration / (Math.abs(addBearing) / stepSize));

        remainingDistance = Math.abs(addBearing);
        direction = addBearing;
        onStep();
    }

    @Override
    public void onStep() {
        // With 40 degrees, four timed steps leave 8, which is not above stepSize, so the last 8
        // are applied here together with onFinish. The sign of direction decides whether degrees
        // are added or subtracted.
        if (remainingDistance > stepSize) {

            float addBearing = (direction > 0) ? map.getRotate() + stepSize : map.getRotate() - stepSize;
            map.setRotate(addBearing);
            remainingDistance -= stepSize;
            handler.sendEmptyMessageDelayed(MoveHandler.MSG_RESTART, stepDelay);

        } else {
            if (listener != null) {
                float addBearing = (direction > 0) ? map.getRotate() + remainingDistance : map.getRotate() - remainingDistance;
                map.setRotate(addBearing);
                listener.onFinish();
            }

        }
    }
}
