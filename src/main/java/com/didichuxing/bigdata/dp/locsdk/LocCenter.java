/*
 * Runs location delivery from two sources: the Tencent client callback and LocConfessor, which
 * posts results to MainHandler on the main thread. start() registers a listener, attaches
 * tencentListener and posts a start command to a private HandlerThread. stop() detaches
 * tencentListener and posts a stop command that stops LocConfessor and ends that thread. On both
 * paths a fix is checked with isValidLocation, stored in LocManager.lastLocation and sent to every
 * registered listener under a read lock. The started and firstLocatePending flags and the
 * ApolloProxy setting decide which results get through, and firstLocatePending makes the
 * "firstlocate_suc" event fire at most once per start.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.didi.hotpatch.Hack;
import com.didichuxing.tencentloc.TencentLocClient;
import com.didichuxing.bigdata.dp.locsdk.trace.ITraceUpload;
import com.didichuxing.bigdata.dp.locsdk.trace.data.ETraceSource;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LocCenter {

    /**
     * Used both as the preferences file name and as the int key inside it; it holds the coordinate
     * type of the last successful Tencent fix.
     */
    private static final String prefsName = "didilocsdk_prefs_name_maptype";
    /**
     * Indexed by a location's coordinate type for log output, so type 0 logs as TYPE_WGS84 and
     * type 1 as TYPE_GCJ02.
     */
    public static final String[] coordTypeNames = new String[] {"TYPE_WGS84", "TYPE_GCJ02"};
    /**
     * Enforced in addListener: once 20 distinct listeners are held, further additions are dropped
     * without notice.
     */
    private final int maxListeners = 20;
    private ArrayList<LocListener> listeners;
    /**
     * Dispatch takes the read lock so the list is never changed while it is iterated; add and
     * remove take the write lock.
     */
    private ReadWriteLock listenersLock = new ReentrantReadWriteLock();

    private volatile Looper looper = null;
    private volatile ServiceHandler serviceHandler = null;
    private volatile MainHandler mainHandler = null;
    /**
     * Replaced by a new four-element array on each OK Tencent fix rather than changed in place, so
     * a reader of the volatile field gets one fix's full set of values.
     */
    volatile double[] lastLocation = null; // long lat accuracy mapType
    private Context context = null;
    volatile TencentLocClient locClient = null; // 腾讯定位sdk
    private LocConfessor confessor = null; // 滴滴定位sdk
    /**
     * MainHandler discards every LocConfessor message while this is false.
     */
    private boolean started = false; // 标记“开始”、“结束”状态
    /**
     * Set in start() and cleared by the first valid fix from either source, so "firstlocate_suc"
     * is tracked once per start.
     */
    private volatile boolean firstLocatePending = false;
    private ITraceUpload traceUploader = null;

    /**
     * The worker thread runs start and stop commands. The handler on the app's main looper is
     * passed to LocConfessor so its results reach MainHandler on the main thread.
     */
    public LocCenter(final Context context) {
        FileLog.log("-LocCenter- LocCenter#onCreate");
        this.context = context;
        this.listeners = new ArrayList<LocListener>();
        HandlerThread thread = new HandlerThread("LocCenter[" + System.currentTimeMillis() + "]",
                android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
        thread.start();
        this.looper = thread.getLooper();
        this.serviceHandler = new ServiceHandler(looper);
        this.mainHandler = new MainHandler(context.getMainLooper());
        this.confessor = new LocConfessor(this.context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 通知停止定位
     */
    protected void stop() {
        // Flags are cleared first, so MainHandler ignores messages still queued. The Tencent
        // listener is removed at once, and LocConfessor teardown runs later on the worker thread.
        FileLog.log("-LocCenter- #onStop");
        this.started = false;
        this.firstLocatePending = false;
        if (this.locClient != null) {
            this.locClient.removeListener(this.tencentListener);
        }
        if (this.serviceHandler != null) {
            Message msg = this.serviceHandler.obtainMessage();
            // ServiceHandler unboxes this Integer, and handleCommand treats it as the stop
            // command.
            msg.obj = 0xdd000002;
            this.serviceHandler.sendMessage(msg);
        }
    }

    /**
     * 通知开始定位
     */
    protected void start(LocListener listener) {
        FileLog.log("-LocCenter- #onStart");
        // The flag is set and the listener added before the start command is posted, so the first
        // LocConfessor result is not dropped by MainHandler.
        this.started = true;
        addListener(listener);
        OmegaSDK.trackEvent("firstlocate_start");
        this.firstLocatePending = true;
        FileLog.log("firstlocate_start");
        // The client is fetched on every start. If it is null, only LocConfessor feeds the
        // listeners.
        this.locClient = TencentLocClient.getInstance(this.context);
        if (this.locClient != null) {
            this.locClient.addListener(this.tencentListener);
        }
        if (this.serviceHandler != null) {
            Message msg = serviceHandler.obtainMessage();
            // Start command, matched in handleCommand on the worker thread.
            msg.obj = 0xdd000001;
            serviceHandler.sendMessage(msg);
        }
    }

    private void quitLooper() {
        FileLog.log("-LocCenter- #onQuit");
        // Ends the worker thread's loop; messages posted to it afterwards are not processed.
        this.looper.quit();
    }

    private void handleCommand(int cmd) {
        FileLog.log("-LocCenter- onHandleIntent thread id: " + Thread.currentThread().getId());
        // After the stop command has run, serviceHandler is null and any later command is ignored.
        if (this.serviceHandler == null) {
            return;
        }

        switch (cmd) {
            case 0xdd000001: {
                FileLog.log("-LocCenter- start cmd");
                // The uploader is handed over before confessor.start so trace points can be
                // recorded from the first fix.
                confessor.setTraceUpload(traceUploader);
                try {
                    // Exceptions are only logged, so a failing start does not kill the worker
                    // thread.
                    confessor.start(this.mainHandler, this);
                } catch (Throwable e) {
                    FileLog.log(e);
                }
            }
                break;
            case 0xdd000002: {
                FileLog.log("-LocCenter- stop cmd");
                try {
                    if (confessor != null) {
                        confessor.stop();
                    }
                } catch (Throwable e) {
                    FileLog.log(e);
                }
                // Commands are sent through obtainMessage(), which leaves what at 0. This drops
                // any start or stop command still queued behind this one.
                this.serviceHandler.removeMessages(0);
                // With the field null, later start() and stop() calls post nothing and
                // handleCommand returns early.
                this.serviceHandler = null;
                quitLooper();
            }
                break;
            default:
                break;
        }
    }

    private boolean isValidLocation(LocationInfo location) {
        // A fix passes only with error 0 and both coordinates more than 0.001 degrees from zero;
        // lon 116.4 with lat 0.0005 is rejected.
        if (location != null && location.getError() == 0 // 定位结果正常
                && Math.abs(location.getLongitude()) > 0.001 // 经纬度不接近0
                && Math.abs(location.getLatitude()) > 0.001) {
            return true;
        }
        return false;
    }

    /**
     * Returns the coordinate type saved by the last OK Tencent fix, or -1 if none was saved.
     * tencentListener uses it to decide whether a Tencent error is traced.
     */
    protected int getSavedMapType() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        int savedType = prefs.getInt(prefsName, -1);
        return savedType;
    }

    private void saveMapType(int type) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(prefsName, type);
        // apply() updates the in-memory prefs at once and writes to disk in the background without
        // blocking the caller.
        editor.apply();
    }

    boolean isStarted() {
        return started;
    }

    /**
     * Only LocConfessor's regular interval changes; the Tencent client is not touched.
     */
    public void setInterval(long time) {
        if (this.confessor != null) {
            this.confessor.setRegularInterval(time);
        }

    }

    /**
     * Listener callbacks run on the caller's thread while the read lock is held.
     */
    private void dispatchStatusUpdate(String name, int status, String desc) {
        Lock readLock = listenersLock.readLock();
        try {
            readLock.lock();
            if (listeners != null && listeners.size() > 0) {
                for (LocListener listener : listeners) {
                    listener.onStatusUpdate(name, status, desc);
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * A null location is dropped; error and desc are passed on unchanged.
     */
    private void dispatchLocation(LocationInfo location, int error, String desc) {
        Lock readLock = listenersLock.readLock();
        try {
            readLock.lock();
            if (location != null) {
                if (listeners != null && listeners.size() > 0) {
                    for (LocListener listener : listeners) {
                        listener.onLocationChanged(location, error, desc);
                    }
                }
            }
        } finally {
            readLock.unlock();
        }
    }

    protected void addListener(LocListener listener) {
        Lock writeLock = listenersLock.writeLock();
        try {
            writeLock.lock();
            // contains() uses equals, so adding the same listener twice leaves one entry.
            if (listeners.size() < maxListeners // 小于最大监听者个数
                    && !listeners.contains(listener)) { // 不重复包含
                listeners.add(listener);
            }
        } finally {
            writeLock.unlock();
        }
        FileLog.log("-LocCenter- loclisteners added, now size is " + listeners.size());
    }

    protected void removeListener(LocListener listener) {
        Lock writeLock = listenersLock.writeLock();
        try {
            writeLock.lock();
            // Removing a listener that is not registered does nothing.
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        } finally {
            writeLock.unlock();
        }
        FileLog.log("-LocCenter- loclisteners removed, now size is " + listeners.size());
    }

    protected int getListenerCount() {
        // Read without the lock, so the count is only a snapshot.
        return listeners.size();
    }

    private TencentLocationListener tencentListener = new TencentLocationListener() {
        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
            FileLog.log("-TencentLocation- status=" + reason + ", threadid=" + Thread.currentThread().getId());

            if (error == TencentLocation.ERROR_OK) {
                // Any OK Tencent fix resets LocManager.degradeTimestamp to 0 when it was positive.
                if (LocManager.degradeTimestamp > 0) {
                    LocManager.degradeTimestamp = 0L;
                }
                // lastLocation and the saved map type are updated on every OK fix, even when the
                // fix is then neither dispatched nor traced.
                lastLocation = new double[4];
                lastLocation[0] = tencentLocation.getLongitude();
                lastLocation[1] = tencentLocation.getLatitude();
                lastLocation[2] = tencentLocation.getAccuracy();
                lastLocation[3] = tencentLocation.getCoordinateType();
                saveMapType(tencentLocation.getCoordinateType());

                // 坐标系为WGS84或者apollo指定腾讯定位时，有效
                if (tencentLocation.getCoordinateType() == 0 || ApolloProxy.getInstance().useTencentLocation()) {

                    // Reached for a WGS84 fix (type 0), or for any type when ApolloProxy selects
                    // Tencent. A GCJ02 fix with the flag off is not dispatched, and MainHandler's
                    // LocConfessor results serve listeners instead.
                    LocationInfo location = LocationInfo.fromTencentLocation(tencentLocation);

                    if (isValidLocation(location)) {
                        traceTencentLocation(location.getLongitude(), location.getLatitude(),
                                location.getAccuracy());
                        LocManager.lastLocation = location;
                        if (listeners != null) {
                            dispatchLocation(location, error, reason);
                        }

                        if (firstLocatePending) {
                            firstLocatePending = false;
                            OmegaSDK.trackEvent("firstlocate_suc");
                            FileLog.log("firstlocate_suc");
                        }

                        FileLog.log("didilocsdk: return tencent loc: lon=" + Const.formatDouble(location.getLongitude(), 6) + ",lat="
                                + Const.formatDouble(location.getLatitude(), 6) + ",type="
                                + coordTypeNames[location.getCoordinateType()], true);
                    } else {
                        // An OK fix that fails validation, for example one near zero, is traced as
                        // an error with code 0.
                        traceTencentError(error);
                    }

                }
            } else {
                // On error, the type saved from an earlier fix decides tracing. With nothing saved
                // (-1) and the flag off, the error is not traced.
                if (getSavedMapType() == 0 || ApolloProxy.getInstance().useTencentLocation()) {
                    traceTencentError(error);
                }
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
            // Status is offset by source so listeners can tell them apart. A gps status of 1
            // becomes 0x21 (33); names other than wifi and gps keep their raw status.
            if (name.equals("wifi")) {
                status += 0x10; // wifi
            } else if (name.equals("gps")) {
                status += 0x20; // gps
            }

            if (listeners != null) {
                dispatchStatusUpdate(name, status, desc);
            }
        }
    };

    void setTraceUploader(ITraceUpload traceUploader) {
        this.traceUploader = traceUploader;
    }

    /**
     * Error points carry zero coordinates and zero accuracy, with the code as text; error 2
     * becomes the message "2".
     */
    private void traceTencentError(int error) {
        if (traceUploader != null) {
            long time = System.currentTimeMillis();
            String source = ETraceSource.tencenterr.toString();
            String msg = error + "";
            traceUploader.addPoint(time, source, 0.0, 0.0, 0.0F, msg, 0L);
        }
    }

    private void traceTencentLocation(double longitude, double latitude, float accuracy) {
        if (traceUploader != null) {
            long time = System.currentTimeMillis();
            String source = ETraceSource.tencent.toString();
            traceUploader.addPoint(time, source, longitude, latitude, accuracy, "", 0L);
        }
    }

    /**
     * 在主线程接收定位结果并分发给监听者
     */
    protected final class MainHandler extends Handler {
        /**
         * Set only when a what==9 fix is dispatched.
         */
        long lastFixTime = 0L;

        public MainHandler(Looper looper) {
            super(looper);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Checked on the main thread, so messages LocConfessor posted before stop() are
            // discarded.
            if (started) {
                // When ApolloProxy selects Tencent, every LocConfessor message is dropped and
                // tencentListener alone feeds the listeners.
                if (ApolloProxy.getInstance().useTencentLocation()) {
                    FileLog.log("-LocCenter- target appollo use tencent, don't ret ddloc");
                } else {
                    // what 5 is ignored. what 9 is logged as a gps fix and what 0 as a didi fix,
                    // and both are validated. Any other what is forwarded with its own error.
                    if (msg.what == 5) {
                        // 忽略
                    } else if (msg.what == 9) {
                        LocationInfo location = (LocationInfo) msg.obj;
                        if (isValidLocation(location)) {
                            // Updates the shared last fix before listeners are called, so a
                            // listener reading LocManager.lastLocation sees this fix.
                            LocManager.lastLocation = location;
                            if (listeners != null) {
                                dispatchLocation(location, location.getError(), "");
                            }

                            if (firstLocatePending) {
                                firstLocatePending = false;
                                OmegaSDK.trackEvent("firstlocate_suc");
                                FileLog.log("firstlocate_suc");
                            }
                            this.lastFixTime = System.currentTimeMillis();
                            FileLog.log("didilocsdk: return gps loc: lon=" + Const.formatDouble(location.getLongitude(), 6) + ",lat="
                                    + Const.formatDouble(location.getLatitude(), 6) + ",accuracy=" + (int) location.getAccuracy() + ",type="
                                    + coordTypeNames[location.getCoordinateType()], true);

                        }
                    } else if (msg.what == 0) {
                        LocationInfo location = ((LocationInfo) msg.obj);
                        if (isValidLocation(location)) {
                            LocManager.lastLocation = location;
                            // This branch calls dispatchLocation without the null check used on
                            // the what==9 path.
                            dispatchLocation(location, location.getError(), "");

                            if (firstLocatePending) {
                                firstLocatePending = false;
                                OmegaSDK.trackEvent("firstlocate_suc");
                                FileLog.log("firstlocate_suc");
                            }
                            FileLog.log("didilocsdk: return didi loc: lon=" + Const.formatDouble((location.getLongitude()), 6) + ",lat="
                                    + Const.formatDouble(location.getLatitude(), 6) + ",type=" + coordTypeNames[location.getCoordinateType()], true);
                        }
                    } else {
                        // obj must be a non-null LocationInfo here, because getError() is called
                        // without a check.
                        LocationInfo location = (LocationInfo) msg.obj;
                        // Forwarded without validation, so listeners also receive results whose
                        // error is non-zero.
                        dispatchLocation(location, location.getError(), "");
                    }
                }
            }
        }
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message on this handler must carry an Integer command in obj, as posted by
            // start() and stop(); the cast throws for anything else.
            handleCommand((Integer) msg.obj);
        }
    }

}
