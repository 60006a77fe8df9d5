/*
 * Process-wide router for intents that arrive through RoamActivity. It listens to activity
 * lifecycle callbacks to track whether a MainActivity exists. If one does, an incoming intent
 * brings MainActivity forward and is offered to the registered handlers in insertion order until
 * one claims it. If not, the splash screen starts and the intent is parked; the next MainActivity
 * creation then dispatches it with that MainActivity as host. register must be called with the
 * Application first, or the main-screen flag never turns true and every intent goes through the
 * splash.
 */
package com.didi.echo.bussiness.roam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.didi.echo.bussiness.common.view.MainActivity;
import com.didi.echo.bussiness.splash.SplashActivity;
import com.didi.hotpatch.Hack;

import java.util.LinkedHashSet;
import java.util.Set;

public class RoamManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Set by the create and destroy callbacks of MainActivity instances only, so pause and stop do
     * not change it.
     */
    private boolean mainVisible;
    private boolean splashPending;
    /**
     * Holds only the latest intent; a second redirect before MainActivity is created overwrites
     * the first.
     */
    private Intent pendingIntent;
    /**
     * LinkedHashSet makes dispatch order follow insertion order and ignores duplicates, so adding
     * a handler that is already present returns false.
     */
    private Set<RoamHandler> handlers = new LinkedHashSet<>();

    private RoamManager() {
        // Registered during construction, so the default handler is always tried before any added
        // later.
        registerDefaultHandlers();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static RoamManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void register(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isMainVisible() {
        return mainVisible;
    }

    public void routeActivity(Activity activity) {
        Intent intent = activity.getIntent();
        // A null intent is ignored, and the caller still finishes.
        if (intent == null) {
            return;
        }
        if (isMainVisible()) {
            // MainActivity is started before dispatch, so any screen a handler launches opens
            // above it.
            activity.startActivity(new Intent(activity, MainActivity.class));
            dispatchToHandlers(activity, intent);
        } else {
            redirectToSplash(activity, intent);
        }
    }

    public boolean addHandler(RoamHandler toExpose) {
        return handlers.add(toExpose);
    }

    public boolean removeHandler(RoamHandler toRemove) {
        return handlers.remove(toRemove);
    }

    private void dispatchToHandlers(Activity activity, Intent intent) {
        for (RoamHandler handler : handlers) {
            // Stops at the first handler that returns true; if none claims the intent, it is
            // dropped without notice.
            if (handler.handle(activity, intent)) {
                break;
            }
        }
    }

    // Main screen is not up yet: show the splash and keep the intent until MainActivity is created
    private void redirectToSplash(Activity activity, Intent intent) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
        splashPending = true;
        pendingIntent = intent;
    }

    private void resumePending(Activity activity) {
        if (splashPending) {
            // The flag is cleared before dispatch, so a later MainActivity creation will not
            // replay the same intent.
            splashPending = false;
            // The host here is the newly created MainActivity, not the RoamActivity that received
            // the intent and has already finished.
            dispatchToHandlers(activity, pendingIntent);
            pendingIntent = null;
        }
    }

    private void registerDefaultHandlers() {
        handlers.add(new UberxUrlHandler());
    }

    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {}

    @Override
    public void onActivityPaused(Activity activity) {}

    @Override
    public void onActivityStopped(Activity activity) {}

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof MainActivity) {
            mainVisible = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof MainActivity) {
            mainVisible = true;
            resumePending(activity);
        }
    }

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * creates the single instance exactly once, even across threads.
     */
    private static class SingletonHolder {
        private static final RoamManager INSTANCE = new RoamManager();

        private SingletonHolder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }
    }
}
