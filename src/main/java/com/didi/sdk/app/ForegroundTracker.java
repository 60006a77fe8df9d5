package com.didi.sdk.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * App前后台监听器 <br>
 */
public class ForegroundTracker {

    /** local state */
    private Application application;

    /** Initialization flag, reported by isInitialized(). */
    private volatile boolean initialized = false;

    /** tracked activities */
    private ArrayList<Activity> startedActivities = new ArrayList<Activity>();

    /** state callback registry */
    private ArrayList<StateListener> listeners = new ArrayList<StateListener>();

    /** ACTIVITY trackers **/
    private HashMap<Activity, ActivityRecord> activityRecords = new HashMap<Activity, ActivityRecord>();

    private static ForegroundTracker instance;

    private volatile boolean foreground = false;

    /** 监听 home 键 */
    private HomeKeyReceiver homeKeyReceiver;

    private ArrayList<HomeKeyListener> homeListeners = new ArrayList<HomeKeyListener>();

    /**
     * @return the singleton instance
     */
    public static synchronized ForegroundTracker getInstance() {
        // The instance is created lazily under the class lock, and every caller shares one
        // tracker.
        if (instance == null) {
            instance = new ForegroundTracker();
        }
        return instance;
    }

    /**
     * Call this as soon as possible in the application lifecycle (onCreate of
     * main Application is a good point). It registers the lifecycle callbacks
     * and the Home key receiver.
     *
     * @param app
     *            application instance
     */
    public static void init(Application app) {
        // application must be set first, because registerCallbacks returns early while it is null.
        ForegroundTracker.getInstance().application = app;
        ForegroundTracker.getInstance()
                .registerLifecycleCallbacks();
        ForegroundTracker.getInstance()
                .registerHomeReceiver();
        ForegroundTracker.getInstance().initialized = true;
    }

    /**
     * Wrapper around getApplication#registerActivityLifecycleCallbacks(). It
     * does nothing on versions below API level 14 and it silently aborts if you
     * register before init().
     *
     * @param callbacks
     *            callback instance
     */
    public void registerCallbacks(
            Application.ActivityLifecycleCallbacks callbacks) {
        if (application == null) {
            return;
        }

        // Below API level 14 nothing is registered, so foreground state is never tracked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        application.registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Wrapper around getApplication#unregisterActivityLifecycleCallbacks(). It
     * does nothing on versions below API level 14 and it silently aborts if you
     * unregister before init().
     *
     * @param callbacks
     *            callback instance
     */
    public void unregisterCallbacks(
            Application.ActivityLifecycleCallbacks callbacks) {
        if (application == null) {
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return;
        }
        application.unregisterActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Singleton can't be instantiated, must use {@link #getInstance()}
     */
    private ForegroundTracker() {
        // not subclassable
    }

    /**
     * @return the initialization flag of the tracker.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * @return true if app is currently in foreground.
     */
    public boolean isForeground() {
        // The value is written from lifecycle callbacks and is volatile, so other threads see the
        // latest one.
        return foreground;
    }

    /**
     * Registers a callback for foreground/background state changes.
     *
     * @param cb
     *            callback interface instance, must not be null
     */
    public void addListener(StateListener cb) {
        synchronized (listeners) {
            listeners.add(cb);
        }
    }

    /**
     * Removes a previously registered callback from the list. If not found,
     * nothing happens.
     *
     * @param cb
     *            callback interface instance, must not be null
     */
    public void removeListener(StateListener cb) {
        synchronized (listeners) {
            listeners.remove(cb);
        }
    }

    public void addHomeListener(HomeKeyListener listener) {
        // Null listeners are ignored here, unlike in addListener.
        if (listener == null) {
            return;
        }

        synchronized (homeListeners) {
            homeListeners.add(listener);
        }
    }

    public void removeHomeListener(HomeKeyListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (homeListeners) {
            homeListeners.remove(listener);
        }
    }

    private void registerLifecycleCallbacks() {
        registerCallbacks(lifecycleCallbacks);
    }

    private void notifyListeners(int initialState) {
        int idx = 0;
        // Listeners are called on a copy outside the lock, so a callback may add or remove
        // listeners without ConcurrentModificationException.
        Object[] arr = getListenerSnapshot();
        if (arr == null) {
            return;
        }

        for (idx = 0; idx < arr.length; idx++) {
            StateListener cb = (StateListener) arr[idx];
            cb.onStateChanged(initialState);
        }
    }

    /**
     * Callback interface to notify on state changes.
     */
    public interface StateListener {
        /** no activity is in foreground */
        int STATE_BACKGROUND = 0;

        /** at least one activity is in foreground */
        int STATE_FOREGROUND = 1;

        /**
         * Callback that gets notified when the app state changes.
         *
         * @param newState
         *            one of STATE_BACKGROUND or STATE_FOREGROUND
         */
        void onStateChanged(int newState);
    }

    /**
     * Callback interface for Home key presses.
     */
    public interface HomeKeyListener {
        /**
         * When home key pressed.
         */
        void onHomePressed();
    }

    /** @return snapshot of current listeners (callbacks) */
    private Object[] getListenerSnapshot() {
        Object[] arr = null;
        synchronized (listeners) {
            // Returns null instead of an empty array when no listener is registered.
            if (listeners.size() > 0) {
                arr = listeners.toArray();
            }
        }
        return arr;
    }

    /** @return snapshot of current home listeners */
    private Object[] getHomeListenerSnapshot() {
        Object[] arr = null;
        synchronized (homeListeners) {
            if (homeListeners.size() > 0) {
                arr = homeListeners.toArray();
            }
        }
        return arr;
    }

    /**
     * Registers the home key receiver.
     */
    private void registerHomeReceiver() {
        IntentFilter filter = new IntentFilter();
        // A Home key press arrives as a close-system-dialogs broadcast whose "reason" extra is
        // "homekey".
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeKeyReceiver = new HomeKeyReceiver();
        application.registerReceiver(homeKeyReceiver, filter);
    }

    /**
     * Unregister the home key receiver.
     */
    private void unregisterHomeReceiver() {
        application.unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Notifies all listeners that Home key has been pressed.
     */
    private void notifyHomeKey() {
        Object[] arr = getHomeListenerSnapshot();
        if (arr == null) {
            return;
        }

        for (int i = 0; i < arr.length; i++) {
            HomeKeyListener hk = (HomeKeyListener) arr[i];
            hk.onHomePressed();
        }
    }

    /**
     * Provides details about the activity.
     * <p>
     * Simply holds a reference to the activity and a few statistics.
     */
    static class ActivityRecord {
        public Activity activity;
        public int startCount;
        public int stopCount;
        public int resumeCount;
        public int pauseCount;

        public ActivityRecord(Activity activity) {
            this.activity = activity;
        }
    }

    /**
     * Broadcasts receiver to listen on the HOME key press.
     */
    final class HomeKeyReceiver extends BroadcastReceiver {
        private final String reasonExtra = "reason";
        private final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonExtra);
                // Any other reason for closing system dialogs is ignored.
                if (reason != null && reason.equals(homeKeyReason)) {
                    notifyHomeKey();
                }
            }
        }
    }

    /**
     * Empty implementation of the activity lifecycle callbacks.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static class LifecycleAdapter implements
            Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity,
                Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity,
                Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }
    }

    /**
     * Lifecycle callbacks that track started activities and the foreground state.
     */
    private LifecycleAdapter lifecycleCallbacks = new LifecycleAdapter() {
        @Override
        public void onActivityStarted(Activity a) {
            // Foreground is reported only on the change from no started activity to one, and the
            // notification fires before the activity is added.
            if (startedActivities.isEmpty()) {
                foreground = true;
                notifyListeners(StateListener.STATE_FOREGROUND);
            }
            // This is a list, not a set, so an activity started twice needs two stops before it is
            // gone.
            startedActivities.add(a);
            // Records exist only for activities created after registration, so counters for other
            // activities are skipped.
            ActivityRecord r = activityRecords.get(a);
            if (r != null) {
                r.startCount++;
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
            // remove drops one occurrence, and background is reported only once the list becomes
            // empty.
            startedActivities.remove(a);
            if (startedActivities.isEmpty()) {
                foreground = false;
                notifyListeners(StateListener.STATE_BACKGROUND);
            }
            ActivityRecord r = activityRecords.get(a);
            if (r != null) {
                r.stopCount++;
            }
        }

        @Override
        public void onActivityResumed(Activity a) {
            ActivityRecord r = activityRecords.get(a);
            if (r != null) {
                r.resumeCount++;
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            ActivityRecord r = activityRecords.get(a);
            if (r != null) {
                r.pauseCount++;
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            // A recreated activity instance gets a fresh record with all counters at zero.
            activityRecords.put(a, new ActivityRecord(a));
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            activityRecords.remove(a);
        }
    };

}
