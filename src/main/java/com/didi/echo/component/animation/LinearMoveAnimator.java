/*
 * Slides a marker from one point to another in equal latitude steps along the straight line
 * through both points, turning it toward the end first. onMove works out the line and the step
 * timing and runs the first step itself. Each later step is posted to the inherited handler until
 * the end latitude is passed, and then the listener's onFinish is called.
 */
package com.didi.echo.component.animation;

import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.geometry.LatLngMath;
import com.didi.map.MapMarker;

/**
 * linear move for MapMarker scroll
 *
 */

public class LinearMoveAnimator extends MoveAnimator {


    LatLng startPoint;
    LatLng endPoint;
    /**
     * distance holds the slope returned by LatLngMath.slope, not a length; latStep is the latitude
     * change applied on each step.
     */
    double distance, latStep;
    int stepDelay;
    double currentLatitude = 0;
    double intercept = 0;
    boolean descending = false;



    public LinearMoveAnimator(MapMarker map) {
        super(map);
    }

    @Override
    protected void onMove(LatLng startLocation, LatLng endLocation) {
        if (map == null) {
            return;
        }
        this.startPoint = startLocation;
        this.endPoint = endLocation;
        float startRotate = (float) LatLngMath.directionAngle(startPoint, endPoint);
        map.setRotate(startRotate);
        map.setPosition(startPoint);
        // With equal latitudes there is nothing to step through, so the marker jumps to the end
        // and finishes at once.
        if (startPoint.latitude == endPoint.latitude) {
            map.setPosition(endPoint);
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        // slope
        distance = LatLngMath.slope(startPoint, endPoint);

        // whether latitude decreases along the way
        descending = startPoint.latitude > endPoint.latitude;

        intercept = LatLngMath.intercept(distance, startPoint);
        latStep = descending ? LatLngMath.slopeToDistance(distance) : -1.0 * LatLngMath.slopeToDistance(distance);
        double stepCount = Math.abs((startPoint.latitude - endPoint.latitude) / latStep);
        // For example, a latitude gap of 0.01 with a latStep of 0.0001 gives 100 steps, so a 5000
        // ms duration gives a 50 ms delay.
        stepDelay = (int) ((double) duration / stepCount);// ms

        //step start point
        currentLatitude = startPoint.latitude;
        onStep();
    }

    /**
     * 每访问一个点
     */
    @Override
    protected void onStep() {
        // True once currentLatitude reaches the far side of endPoint: when descending, latitude
        // 39.9 against an end of 40.0 gives false XOR true, so stepping stops.
        boolean useLatitude = (currentLatitude > endPoint.latitude) ^ descending;

        if (!useLatitude) {
            // Longitude comes from the line latitude = slope * longitude + intercept, and a slope
            // of Double.MAX_VALUE keeps the start longitude.
            LatLng nextPoint = (distance != Double.MAX_VALUE)
                    ? new LatLng(currentLatitude, (currentLatitude - intercept) / distance)
                    : new LatLng(currentLatitude, startPoint.longitude);
            map.setPosition(nextPoint);
            currentLatitude -= latStep;

            handler.sendEmptyMessageDelayed(MoveHandler.MSG_STEP, stepDelay);
        } else {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }


}
