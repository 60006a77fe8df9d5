/*
 * Shares one location-manager subscription among many listeners. A process-wide singleton
 * registers itself as the manager's only listener and fans each location and status event out to
 * its own list on the main thread. Adds and removals are applied on a private HandlerThread
 * looper, which the first addListener starts; the manager also delivers updates on that looper.
 * requestState records whether updates are requested (1) or stopped (-1): the first listener
 * starts them, and removing the last stops them and resets lastResult. Mutations synchronize on
 * the instance, and dispatch iterates a copy, so listeners may add or remove during a callback.
 */
package com.didichuxing.location;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LocationProxy implements TencentLocationListener {
    private volatile TencentLocationManager locationManager;
    private volatile TencentLocationRequest locationRequest;

    private final LinkedList<TencentLocationListener> listeners = new LinkedList<>();
    /**
     * Started at most once, by ensureLooper. Until then looper and handler stay null, which
     * removeListener checks.
     */
    private volatile HandlerThread handlerThread = new HandlerThread("loc-thread");
    private volatile Handler handler;
    private volatile Looper looper;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Result code of the latest requestLocationUpdates call, handed back by addListener; reset to
     * 0 when the last listener leaves.
     */
    private int lastResult = 0;
    private int requestState = -1;

    static final String TAG = "ProxyLocationManager";

    private static LocationProxy instance = null;

    private LocationProxy(TencentLocationManager locationManager) {
        this.locationManager = locationManager;
        // Default request: 1000 ms interval, no cache, request level 0.
        this.locationRequest = TencentLocationRequest.create().setInterval(1000L).setAllowCache(false).setRequestLevel(0);
    }

    /**
     * A context is needed only for the first call. After that any argument, even null, returns the
     * same instance.
     */
    public static synchronized LocationProxy getInstance(Context context) {
        if (instance != null) {
            return instance;
        } else if (context == null) {
            throw new NullPointerException();
        } else {
            instance = new LocationProxy(TencentLocationManager.getInstance(context));
            return instance;
        }
    }

    /**
     * Thread state NEW means never started. getLooper blocks until the thread's looper exists, so
     * handler is usable on return.
     */
    private synchronized Looper ensureLooper() {
        if (this.handlerThread.getState() == Thread.State.NEW) {
            this.handlerThread.start();
            this.looper = this.handlerThread.getLooper();
            this.handler = new Handler(this.looper);
        }

        return this.looper;
    }

    /**
     * Null is ignored. Updates that are already running keep the old request; the new one is used
     * the next time updates are started.
     */
    public synchronized void setLocationRequest(TencentLocationRequest request) {
        if (request != null) {
            this.locationRequest = request;
        }
    }

    /**
     * A null listener returns the stored code without starting anything.
     */
    public synchronized int addListener(final TencentLocationListener listener) {
        if (listener == null) {
            return this.lastResult;
        } else {
            Looper looper = this.ensureLooper();

            // On the loc thread the add is immediate; elsewhere it is posted, so the list changes
            // on that thread in order with posted removals.
            if (Looper.myLooper() == looper) {
                this.listeners.add(listener);
            } else {
                this.handler.post(new Runnable() {
                    public void run() {
                        synchronized (LocationProxy.this) {
                            LocationProxy.this.listeners.add(listener);
                            // A removal posted earlier may have emptied the set and stopped updates.
                            if (LocationProxy.this.requestState != 1) {
                                LocationProxy.this.requestState = 1;
                                LocationProxy.this.lastResult = LocationProxy.this.locationManager.requestLocationUpdates(LocationProxy.this.locationRequest, LocationProxy.this, LocationProxy.this.looper);
                            }
                        }
                    }
                });
            }

            // Updates start at once even while the add is still queued. For example, a first add
            // from main queues the post and sets requestState to 1, so the posted runnable finds 1
            // and does not request again.
            if (this.requestState != 1) {
                this.requestState = 1;
                this.lastResult = this.locationManager.requestLocationUpdates(this.locationRequest, this, looper);
            }

            return this.lastResult;
        }
    }

    public synchronized void removeListener(final TencentLocationListener listener) {
        // Before any addListener the looper is null, so the call does nothing.
        if (this.looper != null && listener != null) {
            if (Looper.myLooper() == this.looper) {
                this.removeListenerLocked(listener);
            } else {
                this.handler.post(new Runnable() {
                    public void run() {
                        LocationProxy.this.removeListenerLocked(listener);
                    }
                });
            }
        }
    }

    /**
     * Removing an absent listener only matters if the list is already empty, in which case updates
     * are stopped again.
     */
    private synchronized void removeListenerLocked(TencentLocationListener listener) {
        this.listeners.remove(listener);
        if (this.listeners.isEmpty()) {
            this.lastResult = 0;
            this.requestState = -1;
            this.locationManager.removeUpdates(this);
        }
    }

    @Override
    public void onLocationChanged(final TencentLocation location, final int status, final String reason) {
        // The copy is taken on the delivering thread, so a listener removed later may still
        // receive this event.
        final ArrayList snapshot = new ArrayList(this.listeners);
        // Delivery on main dispatches inline; any other thread reposts, so listeners always run on
        // the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.dispatchLocation(snapshot, location, status, reason);
        } else {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    LocationProxy.this.dispatchLocation(snapshot, location, status, reason);
                }
            });
        }

    }

    /**
     * Calls listeners in the order they were added.
     */
    private void dispatchLocation(List<TencentLocationListener> list, TencentLocation location, int status, String reason) {
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            TencentLocationListener listener = (TencentLocationListener) iterator.next();
            listener.onLocationChanged(location, status, reason);
        }

    }

    @Override
    public void onStatusUpdate(final String name, final int status, final String reason) {
        final ArrayList snapshot = new ArrayList(this.listeners);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            this.dispatchStatus(snapshot, name, status, reason);
        } else {
            this.mainHandler.post(new Runnable() {
                public void run() {
                    LocationProxy.this.dispatchStatus(snapshot, name, status, reason);
                }
            });
        }

    }

    private void dispatchStatus(List<TencentLocationListener> list, String name, int status, String reason) {
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            TencentLocationListener listener = (TencentLocationListener) iterator.next();
            listener.onStatusUpdate(name, status, reason);
        }

    }
}
