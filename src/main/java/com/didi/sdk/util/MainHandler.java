/*
 * Posts runnables to the main thread through one Handler bound to the main Looper, created when
 * the class loads. Tasks can run now, after a delay, or as a replacing delayed post that cancels
 * the earlier pending run of the same task.
 */
package com.didi.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.hotpatch.Hack;

/**
 * Helper class to run things on the main thread.
 */
public class MainHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Token that tags posts from the replacing method, so the next such call can find and cancel
     * them.
     */
    private static Object lock = new Object();

    public MainHandler() {
        // Hotpatch hook; never executes
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static final boolean postToMain(Runnable task) {
        if (null == mainHandler) {
            return false;
        }
        return mainHandler.post(task);
    }

    public static final boolean postToMainDelayed(Runnable task, long delay) {
        if (null == mainHandler) {
            return false;
        }
        return mainHandler.postDelayed(task, delay);
    }

    public static final Handler getHandler() {
        return mainHandler;
    }

    public static final boolean postToMainDelayedReplacing(Runnable task, long delay) {
        if (null == mainHandler) {
            return false;
        }
        // Example: a call at uptime 1000 with delay 300 makes the task due at 1300. A repeat call
        // at 1100 removes that post and reschedules for 1400.
        mainHandler.removeCallbacks(task, lock);
        // Post with the same token so the next call can remove it
        return mainHandler.postAtTime(task, lock, SystemClock.uptimeMillis() + delay);
    }

    public static void removeFromMain(Runnable task) {
        if (null != mainHandler) {
            // Removes every pending post of this task, whether it was tagged or not.
            mainHandler.removeCallbacks(task);
        }
    }
}
