package com.didi.sdk.log.mainthread;

import android.os.Handler;
import android.os.Looper;

/**
 * Static helpers that run work on the main thread, whichever thread calls them.
 */
public class MainThreadHandler {
    private static Handler handler;
    private static Object lock;

    static {
        // Bound to the main looper when the class loads, so every posted Runnable runs on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
        lock = new Object();
    }

    /**
     * @param r The Runnable that will be executed.
     * @return Returns true if the Runnable was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.  Note that a
     * result of true does not mean the Runnable will be processed -- if
     * the looper is quit before the delivery time of the message
     * occurs then the message will be dropped.
     */
    public static boolean post(Runnable r) {
        // Returns false only if the handler is missing; otherwise gives the handler's own result.
        if (handler == null) return false;
        return handler.post(r);
    }

    /**
     * @param r           The Runnable that will be executed.
     * @param delayMillis The delay (in milliseconds) until the Runnable
     *                    will be executed.
     * @return Returns true if the Runnable was successfully placed in to the
     * message queue.  Returns false on failure, usually because the
     * looper processing the message queue is exiting.  Note that a
     * result of true does not mean the Runnable will be processed --
     * if the looper is quit before the delivery time of the message
     * occurs then the message will be dropped.
     */
    public static boolean postDelayed(Runnable r, long delayMillis) {
        if (handler == null) return false;
        return handler.postDelayed(r, delayMillis);
    }

    /**
     * Shared by LogOverlay, so overlay work and these posts use one queue.
     */
    public static Handler getHandler() {
        return handler;
    }

    public static boolean replaceDelayed(Runnable r, long delay) {
        if (handler == null) return false;
        handler.removeCallbacks(r);
        return handler.postDelayed(r, delay);
    }

    /**
     * 取消执行
     *
     * @param r
     */
    public static void cancel(Runnable r) {
        // Removes every pending post of r, delayed or not; a run already in progress is not
        // stopped.
        if(handler == null) return;
        handler.removeCallbacks(r);
    }
}
