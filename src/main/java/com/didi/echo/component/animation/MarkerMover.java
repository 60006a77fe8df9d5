/*
 * Moves one map marker through a queue of track points on its own HandlerThread. Public calls only
 * post messages, so the queue and the paused and moving flags change only on that thread. Each
 * MSG_MOVE_NEXT takes the head point, may turn the marker with a RotateAnimator, then slides it
 * with a LinearMoveAnimator. That animator's finish calls moveMapTo, which posts the next
 * MSG_MOVE_NEXT, so the steps form a chain that ends when the queue is empty or paused.
 * setupMarker must run first, because until then handler is null and every other call is dropped.
 */
package com.didi.echo.component.animation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.didi.echo.component.geometry.LatLngMath;
import com.didi.echo.component.marker.model.GeoPoint;
import com.didi.echo.component.marker.model.MarkerInfo;
import com.didi.echo.component.marker.model.TrackPoint;
import com.didi.echo.component.marker.route.RouteObstacle;
import com.didi.map.MapController;
import com.didi.map.MapMarker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * marker move
 */
public class MarkerMover implements MarkerView {
    private static final String TAG = "c";

    private MapMarker map;
    private HandlerThread handlerThread;
    private Handler handler;
    private MarkerInfo markerInfo;
    /**
     * The last point the marker moved to, used as the start of the obstacle check for the next
     * point.
     */
    private TrackPoint currentItem;

    private boolean paused;
    /**
     * True while a move chain is running; set when a point starts animating and cleared when
     * MSG_MOVE_NEXT finds nothing to do.
     */
    private boolean moving;
    private MapController mapFactory;
    private List<TrackPoint> queue = new ArrayList<>();

    //relative lock
    private final Object mapLock = new Object();
    /**
     * mapLock and handlerLock let moveMapTo check and use map and handler without MSG_DESTROY
     * nulling them in between.
     */
    private final Object handlerLock = new Object();


    public MarkerMover(MapController mapFactory) {
        // Replaces the field's ArrayList; on a synchronized LinkedList, queue.remove(0) on the
        // head does not shift the remaining points.
        queue = Collections.synchronizedList(new LinkedList<TrackPoint>());
        this.mapFactory = mapFactory;
    }

    @Override
    public void setupMarker(MarkerInfo info, TrackPoint trackPoint) {
        final MarkerOptions options = new MarkerOptions()
                .position(info.position)
                .rotate(info.rotate)
                .anchor(0.5f, 0.5f)
                .icon(info.icon)
                .draggable(false);
        map = mapFactory.addMarker(options);
        markerInfo = info;
        currentItem = trackPoint;
        // A second setupMarker quits the earlier thread, so only the new handler receives
        // messages.
        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = new HandlerThread("Thread_" + info.id);
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        // All MarkerHandler messages, and the animators created while handling them, run on this
        // looper.
        handler = new MarkerHandler(looper);
    }

    @Override
    public MapMarker getMap() {
        return map;
    }


    /**
     * set icon
     *
     * @param icon new icon
     */
    @Override
    public void setIcon(BitmapDescriptor icon) {
        if (handler != null) {
            handler.obtainMessage(MarkerHandler.MSG_SET_ICON, icon).sendToTarget();
        }
    }

    @Override
    public void addPoints(List<TrackPoint> trackPoints) {
        if (handler != null) {
            handler.obtainMessage(MarkerHandler.MSG_ADD_POINTS, trackPoints).sendToTarget();
        }
    }

    @Override
    public void setPaused(boolean paused) {
        if (handler != null) {
            // The flag travels in arg1 as 1 or 0, and MSG_FINISH uses the same encoding.
            handler.obtainMessage(MarkerHandler.MSG_PAUSE, (paused) ? 1 : 0, 0).sendToTarget();
        }
    }

    @Override
    public void setFinished(boolean isFinished) {
        if (handler != null) {
            handler.obtainMessage(MarkerHandler.MSG_FINISH, (isFinished) ? 1 : 0, 0).sendToTarget();
        }
    }

    /**
     * destroy
     */
    @Override
    public void destroy() {
        if (handler != null) {
            handler.obtainMessage(MarkerHandler.MSG_DESTROY).sendToTarget();
        }
    }

    /**
     * handler
     */
    private class MarkerHandler extends Handler {
        private static final int MSG_ADD_POINTS = 0x01;
        private static final int MSG_MOVE_NEXT = 0x02;
        private static final int MSG_FINISH = 0x04;
        private static final int MSG_PAUSE = 0x05;
        private static final int MSG_DESTROY = 0x06;
        private static final int MSG_SET_ICON = 0x07;

        public MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            final Object obj = msg.obj;
            switch (msg.what) {
                case MSG_ADD_POINTS:
                    List<TrackPoint> trackPoints = (List<TrackPoint>) obj;
                    if (trackPoints == null || trackPoints.isEmpty()) {
                        break;
                    }
                    // Checked before addAll, since afterwards the queue is never empty. Only an
                    // idle, unpaused mover with an empty queue starts a new chain; otherwise the
                    // running chain picks the points up.
                    boolean shouldStart = queue.isEmpty() && !paused && !moving;
                    queue.addAll(trackPoints);
                    if (shouldStart && handler != null) {
                        handler.obtainMessage(MSG_MOVE_NEXT).sendToTarget();
                    }
                    break;
                case MSG_MOVE_NEXT:
                    // Ending the chain here is what lets addPoints, unpause and MSG_FINISH start
                    // it again later.
                    if (queue.isEmpty() || paused) {
                        moving = false;
                        break;
                    }
                    final TrackPoint move = queue.remove(0);
                    final GeoPoint loc = move.getLocation();
                    // Despite the names, startPos is the new target point and destPos is the
                    // marker's current position, and the animations run from destPos to startPos.
                    final LatLng startPos = new LatLng(loc.getLatitude(), loc.getLongitude());
                    final LatLng destPos = map.getPosition();
                    // A missing marker position, or a point equal to it, is skipped, and the chain
                    // goes straight on to the next point.
                    if (destPos == null || destPos.equals(startPos)) {
                        if (handler != null) {
                            handler.obtainMessage(MSG_MOVE_NEXT).sendToTarget();
                        }
                        break;
                    }
                    List<RouteObstacle> obstacles = move.getObstacles();
                    if (obstacles != null && !obstacles.isEmpty()) {
                        for (RouteObstacle ob : obstacles) {
                            // A point whose path from currentItem is blocked by any obstacle is
                            // dropped, and currentItem stays unchanged, so the next point is
                            // checked from the same place.
                            if (ob.blocks(currentItem.getLocation(), move.getLocation())) {
                                if (handler != null) {
                                    handler.obtainMessage(MSG_MOVE_NEXT).sendToTarget();
                                }
                                return;
                            }
                        }
                    }
                    currentItem = move;
                    moving = true;
                    map.setEnabled(true);
                    float endMarkerAngle;
                    float startEndMarkerAngle = map.getRotate();
                    // Heading from the current position to the target, compared below with the
                    // marker's present rotation.
                    final float startMarkerAngle = (float) LatLngMath.directionAngle(destPos, startPos);
                    final double diffAngle = LatLngMath.angleDifference(startEndMarkerAngle, startMarkerAngle);
                    if (move.isRotateEnabled()) {
                        endMarkerAngle = startMarkerAngle;
                    } else {
                        // With rotation off the marker is shown at 0 degrees, but diffAngle was
                        // already taken from the real headings, so it still decides which path is
                        // used below.
                        endMarkerAngle = 0.0f;
                        startEndMarkerAngle = 0.0f;
                    }
                    // Below, the int cast truncates diffAngle: a difference of 9.9 degrees counts
                    // as 9 and skips the turn, while 10.5 counts as 10 and turns first.
                    final int moveDuration = move.getDuration();
                    //current angle Rotate
                    if (Math.abs((int) diffAngle) < 10) {
                        map.setRotate(endMarkerAngle);
                        animateLinear(destPos, startPos, moveDuration);
                    } else {
                        animateRotate(destPos, startPos, startEndMarkerAngle, endMarkerAngle, moveDuration);
                    }
                    break;

                case MSG_FINISH:
                    final boolean finished = (msg.arg1 == 1);
                    // Jumps the marker to the last queued point and its rotation, dropping the
                    // rest of the queue. Otherwise it clears the pause and restarts the move
                    // chain if points are waiting and no chain is running.
                    if (finished && !queue.isEmpty()) {
                        TrackPoint finish = queue.get(queue.size() - 1);
                        map.setRotate(finish.getRotate());

                        GeoPoint intex = finish.getLocation();
                        LatLng latLngf = new LatLng(intex.getLatitude(), intex.getLongitude());
                        map.setPosition(latLngf);
                        queue.clear();
                    }
                    // The pause is cleared in both branches, not only when finished is false.
                    paused = false;
                    map.setEnabled(true);
                    if (!moving && !queue.isEmpty()) {
                        obtainMessage(MSG_MOVE_NEXT).sendToTarget();
                    }
                    break;
                case MSG_PAUSE:
                    // While paused, addPoints only queues points. MSG_FINISH or an unpause
                    // clears the pause. A running chain ends itself on its next MSG_MOVE_NEXT.
                    paused = (msg.arg1 == 1);
                    if (paused) {
                        // A paused marker is disabled through setMapGesturesEnabled and is enabled
                        // again on unpause.
                        setMapGesturesEnabled(map);
                    } else {
                        map.setEnabled(true);
                        if (!moving && !queue.isEmpty()) {
                            obtainMessage(MSG_MOVE_NEXT).sendToTarget();
                        }
                    }
                    break;
                case MSG_SET_ICON:
                    final BitmapDescriptor icon = (BitmapDescriptor) msg.obj;
                    if (icon != null) {
                        map.setIcon(icon);
                    }

                    break;
                case MSG_DESTROY:
                    // Pending messages of every type are dropped and the looper quits, which ends
                    // any move chain.
                    paused = true;
                    queue.clear();
                    removeMessages(MSG_ADD_POINTS);
                    removeMessages(MSG_MOVE_NEXT);
                    removeMessages(MSG_FINISH);
                    removeMessages(MSG_PAUSE);
                    removeMessages(MSG_DESTROY);
                    handlerThread.quit();
                    handlerThread = null;
                    // handler and map are nulled under the same locks that moveMapTo takes, so an
                    // animator finishing afterwards neither posts a step nor moves the removed
                    // marker.
                    synchronized (handlerLock) {
                        handler = null;
                    }
                    synchronized (mapLock) {
                        setMapGesturesEnabled(map);
                        map.remove();
                        map = null;
                    }
                    break;
            }
        }
    }




    /**
     * Disables the marker, and does nothing when it is null.
     */
    private void setMapGesturesEnabled(MapMarker map) {
        if (map == null || map == null) {
            return;
        }
        map.setEnabled(false);
    }

    /**
     * Starts a linear slide from startPos to endPos over duration ms; when it finishes, endPos
     * goes to moveMapTo, which continues the chain.
     */
    private void animateLinear(final LatLng startPos, final LatLng endPos, final int duration) {
        if (endPos == null || map == null) {
            return;
        }
        MoveAnimator linAnim = new LinearMoveAnimator(map);
        linAnim.setDuration(duration);
        linAnim.setListener(new MoveAnimator.AnimationListener() {


            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                moveMapTo(endPos);
            }
        });
        linAnim.moveTo(startPos, endPos);
    }

    private void animateRotate(final LatLng startPos, final LatLng endPos, final float startMarkerAngle, final float endMarkerAngle, final int duration) {
        if (endPos == null || map == null) {
            return;
        }
        MoveAnimator rotAnim = new RotateAnimator(map);
        // Four milliseconds per degree of turn: a 90 degree difference gives 360 ms, and the slide
        // after it gets the rest, so a 1000 ms point slides for 640 ms.
        final int rotateDuration = Math.abs((int) LatLngMath.angleDifference(startMarkerAngle, endMarkerAngle)) * 4;
        rotAnim.setDuration(rotateDuration);
        rotAnim.setListener(new MoveAnimator.AnimationListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                animateLinear(startPos, endPos, duration - rotateDuration);
            }
        });
        // RotateAnimator ignores the angle arguments and turns toward the heading it works out
        // from the two positions; here the angles only set rotateDuration.
        rotAnim.moveTo(startPos, endPos);
    }

    /**
     * Called when a slide finishes: it snaps the marker exactly onto the end point, because the
     * stepped slide can stop short of it, then posts the next MSG_MOVE_NEXT.
     */
    private void moveMapTo(LatLng pos) {
        synchronized (mapLock) {
            if (map != null && map != null) {
                map.setPosition(pos);
            }
        }
        synchronized (handlerLock) {
            if (handler != null) {
                handler.obtainMessage(MarkerHandler.MSG_MOVE_NEXT).sendToTarget();
            }
        }
    }
}
