/*
 * Runs continuous location updates through LocManager and fans each result out to registered
 * listeners, caching the most recent real fix. One volatile singleton holds a single SDK callback
 * object that start registers and stop removes, plus listener lists guarded by their own locks.
 * requestLocation is a separate one-shot path that answers only the listener passed to it. Both
 * paths can deliver an empty LocationInfo, so listeners must handle it.
 */
package com.didi.sdk.location;

import android.content.Context;

import com.didi.sdk.logging.Log2;
import com.didi.sdk.logging.LoggerFactory;
import com.didichuxing.apollo.sdk.a_2;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocManager;
import com.didichuxing.bigdata.dp.locsdk.LocationInfo;
import com.didichuxing.bigdata.dp.locsdk.i;
import com.didichuxing.bigdata.dp.locsdk.k;

import java.util.ArrayList;

public class LocationPerformer {

    private static final String PROVIDER = "uber";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile LocationPerformer instance;

    /**
     * Written by the update callbacks and by requestLocation; stays null until the first real fix
     * arrives.
     */
    private LocationInfo lastLocation;
    private Log2 logger = LoggerFactory.getLogger("LocationPerformer");
    /**
     * Set by startLocationUpdates after the request is made and cleared by stopLocationUpdates;
     * isStarted reads it without locking.
     */
    private boolean started = false;
    /**
     * The same object is passed to requestLocationUpdates and removeLocationUpdates, so stop
     * unregisters exactly what start registered.
     */
    private i locationUpdateListener = new i() {

        @Override
        public void a(LocationInfo locationInfo) {
            // Caching before notifying lets a listener call getLastLocation inside its callback
            // and see this fix.
            lastLocation = locationInfo;
            notifyLocation(locationInfo);
        }

        @Override
        public void a(String s, int i, String s2) {
            notifyError(s, i, s2);
        }

        // This callback forwards a default-constructed LocationInfo, so listeners must cope with
        // an empty location. lastLocation keeps its previous value.
        @Override
        public void a(int i, k bundle) {
            notifyLocation(new LocationInfo());
        }
    };

    private ArrayList<LocationListeners.LocationUpdateListener> locationListeners = new ArrayList();
    private ArrayList<LocationListeners.LocationErrorListener> errorListeners = new ArrayList();

    public static LocationPerformer getInstance() {
        if (instance == null) {
            synchronized (LocationPerformer.class) {
                if (instance == null) {
                    instance = new LocationPerformer();
                }
            }
        }
        return instance;
    }

    private LocationPerformer() {
        // Prevent from instantiation
    }

    public void start(Context context) {
        startLocationUpdates(context);
    }

    public void stop(Context context) {
        stopLocationUpdates(context);
    }

    /**
     * Asks LocManager directly, unlike getLastLocation, which returns what this class's callbacks
     * last received.
     */
    public LocationInfo getCachedLocation(Context context) {
        return LocManager.getInstance(context).getLastKnownLocation();
    }

    public boolean isStarted() {
        return started;
    }

    public LocationInfo getLastLocation() {
        return lastLocation;
    }

    /**
     * Null listeners are ignored; the list allows duplicates, so adding the same listener twice
     * makes it receive each update twice.
     */
    public void addLocationListener(LocationListeners.LocationUpdateListener locationListener) {
        if (locationListener == null) {
            return;
        }
        synchronized (this.locationListeners) {
            this.locationListeners.add(locationListener);
        }
    }

    public void removeLocationListener(LocationListeners.LocationUpdateListener locationListener) {
        synchronized (this.locationListeners) {
            this.locationListeners.remove(locationListener);
        }
    }

    public void requestLocation(Context context, final LocationListeners.LocationUpdateListener locationListener) {
        // One-shot request: results go only to the given listener, not to the registered ones, and
        // that listener is called without a null check.
        LocManager.getInstance(context).requestLocationUpdateOnce(new i() {
            @Override
            public void a(LocationInfo locationInfo) {
                lastLocation = locationInfo;
                locationListener.onLocation(locationInfo);
            }

            // Errors on this path reach neither the given listener nor the registered error
            // listeners.
            @Override
            public void a(String s, int i, String s2) {

            }

            @Override
            public void a(int i, k bundle) {
                // As in the continuous path, an empty LocationInfo is delivered and lastLocation
                // keeps its previous value.
                locationListener.onLocation(new LocationInfo());
            }
        }, PROVIDER);
    }

    public void addErrorListener(LocationListeners.LocationErrorListener errorListener) {
        if (errorListener == null) {
            return;
        }
        synchronized (this.errorListeners) {
            this.errorListeners.add(errorListener);
        }
    }

    public void removeErrorListener(LocationListeners.LocationErrorListener errorListener) {
        if (errorListener == null) {
            return;
        }
        synchronized (this.errorListeners) {
            this.errorListeners.remove(errorListener);
        }
    }

    private void notifyLocation(LocationInfo locationInfo) {
        ArrayList listeners;
        synchronized (this.locationListeners) {
            // Copying under the lock and calling outside it lets a listener add or remove
            // listeners during its callback without a ConcurrentModificationException, and keeps a
            // slow listener from blocking registration.
            listeners = new ArrayList();
            listeners.addAll(this.locationListeners);
        }
        LocationListeners.LocationUpdateListener listener;
        for (Object obj : listeners) {
            listener = (LocationListeners.LocationUpdateListener) obj;
            listener.onLocation(locationInfo);
        }
    }

    private void notifyError(String s, int i, String s2) {
        ArrayList listeners;
        synchronized (this.errorListeners) {
            listeners = new ArrayList();
            listeners.addAll(this.errorListeners);
        }
        for (Object obj : listeners) {
            ((LocationListeners.LocationErrorListener) obj).onError(s, i, s2);
        }
    }

    /**
     * Synchronized on the instance so start and stop don't interleave; started becomes true only
     * after the request has been made.
     */
    private synchronized void startLocationUpdates(Context context) {
        logger.notice("startDidiLoc");
        LocManager locationManager = LocManager.getInstance(context);
        locationManager.setApolloToggle("ckck_locsdk_dd");
        DIDILocationUpdateOption locationUpdateOption = new DIDILocationUpdateOption();
        locationUpdateOption.a(DIDILocationUpdateOption.IntervalMode.HIGH_FREQUENCY);
        locationUpdateOption.a(PROVIDER);
        locationManager.requestLocationUpdates(locationUpdateListener, locationUpdateOption);
        locationManager.setAppId(PROVIDER);
        started = true;
    }

    private synchronized void stopLocationUpdates(Context context) {
        logger.notice("stopDidiLoc");
        // LocManager is looked up with the given context, and the same callback object that start
        // registered is removed.
        LocManager.getInstance(context).removeLocationUpdates(locationUpdateListener);
        started = false;
    }

    private boolean isApolloEnabled() {
        return a_2.a("ckck_locsdk_dd").c();
    }
}
