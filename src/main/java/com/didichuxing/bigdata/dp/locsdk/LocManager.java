/*
 * Keeps the listeners and at most one running LocCenter. The first requestLocationUpdates creates
 * and starts the center with the given interval, later calls only add listeners, and removing the
 * last listener stops the center and flushes the trace. Fixes and status changes come back through
 * the LocListener methods and go to a copy of the listener list, so listeners can remove
 * themselves while being called. Static fields hold the last fix, the phone and the app id for the
 * rest of the SDK, and trace writing runs on one shared HandlerThread.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.didichuxing.bigdata.dp.locsdk.trace.ITraceUpload;
import com.didichuxing.bigdata.dp.locsdk.trace.TraceUploadImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The location SDK's entry point, one per process. It runs a LocCenter (GPS, cells and Wi-Fi
 * through Android's services, and the Tencent source) while anyone listens, hands each fix to the
 * listeners, and traces the fixes for upload.
 */
public class LocManager implements LocListener {
    /** The last good fix of any source. */
    public static volatile LocationInfo lastLocation;
    /** When the SDK last fell back to another source; cleared by a good Tencent fix. */
    public static volatile long degradeTimestamp;
    /** Accept GPS fixes even when mock locations are allowed. */
    public static volatile boolean skipMockCheck;
    /** The app (module) that locates; sent with each positioning request. */
    public static volatile String appId = "";
    private static volatile String phone;
    private static LocManager instance;
    /** Where traces are written and uploaded, off the main thread. */
    private static HandlerThread traceThread;

    private final Context context;
    private final List<i> listeners = new ArrayList<>();
    private final ITraceUpload traceUpload;
    private LocCenter center;

    private LocManager(Context context) {
        this.context = context.getApplicationContext();
        traceUpload = TraceUploadImpl.newInstance(this.context);
        // The thread is static and started once, so a manager created for another application
        // context reuses it; each manager still starts its own trace uploader on it.
        if (traceThread == null) {
            traceThread = new HandlerThread("LocTrace");
            traceThread.start();
        }
        traceUpload.start(new Handler(traceThread.getLooper()));
    }

    /** The manager of the context's application. */
    public static synchronized LocManager getInstance(Context context) {
        // The comparison is by identity with the application context, so any context of the same
        // app gets the same manager.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new LocManager(context);
        }
        return instance;
    }

    public void setPhone(String phone) {
        LocManager.phone = phone;
    }

    public static String getPhoneNumber() {
        return phone;
    }

    /** The number's digits only; "" for none. */
    public static String formatPhone(String phone) {
        // For example "+12 (34) 5-6" gives "123456".
        return phone == null ? "" : phone.replaceAll("\\D", "");
    }

    public void setAppId(String id) {
        // Null becomes "", so requests always carry a string.
        appId = id == null ? "" : id;
    }

    /** The toggle that, when on, makes the SDK use Tencent's fixes only. */
    public void setApolloToggle(String name) {
        ApolloProxy.getInstance().setToggleName(name);
    }

    public LocationInfo getLastKnownLocation() {
        return lastLocation;
    }

    public synchronized void requestLocationUpdates(i listener, DIDILocationUpdateOption option) {
        // A listener that is already registered is not added twice, so it hears each fix once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        // The module key of the latest request becomes the trace tag, even while the center is
        // already running.
        if (option.getModuleKey() != null) {
            traceUpload.setTraceTag(option.getModuleKey());
        }
        // The interval is read only when the center is created; a later request with another
        // interval does not change it.
        if (center == null) {
            center = new LocCenter(context);
            center.setTraceUploader(traceUpload);
            center.setInterval(option.getIntervalMode().intervalMs);
            center.start(this);
        }
    }

    /** The listener hears the next fix or error only. */
    public void requestLocationUpdateOnce(final i listener, String moduleKey) {
        DIDILocationUpdateOption option = new DIDILocationUpdateOption();
        option.a(moduleKey);
        // The wrapper is registered, not the caller's listener, so the caller cannot remove it
        // through removeLocationUpdates; the wrapper removes itself on the first fix or error, and
        // status updates pass through until then.
        requestLocationUpdates(new i() {
            @Override
            public void a(LocationInfo location) {
                removeLocationUpdates(this);
                listener.a(location);
            }

            @Override
            public void a(String name, int status, String desc) {
                listener.a(name, status, desc);
            }

            @Override
            public void a(int error, k info) {
                removeLocationUpdates(this);
                listener.a(error, info);
            }
        }, option);
    }

    /** With no listener left, locating stops and the trace is saved. */
    public synchronized void removeLocationUpdates(i listener) {
        listeners.remove(listener);
        // Locating stops only on an empty list, so a once-listener that removes itself ends
        // locating only when nobody else listens.
        if (listeners.isEmpty() && center != null) {
            center.stop();
            center = null;
            // Flushing after stop writes out what the uploader holds once no more fixes can
            // arrive.
            traceUpload.flush();
        }
    }

    /**
     * The copy is taken under the lock and callbacks then run without it, so a listener can call
     * removeLocationUpdates during delivery without a ConcurrentModificationException.
     */
    private synchronized List<i> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onLocationChanged(LocationInfo location, int error, String reason) {
        for (i l : snapshot()) {
            // Error 0 is a fix; any other code goes to the error callback as k with the code and
            // the reason.
            if (error == 0) {
                l.a(location);
            } else {
                l.a(error, new k(error, reason));
            }
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
        for (i l : snapshot()) {
            l.a(name, status, desc);
        }
    }
}
