/*
 * Runs background work on one shared thread pool for the whole process. The pool is a cached pool,
 * so it starts a new thread when no idle one is free and reuses threads that have finished. Each
 * thread it creates is named by the factory below with a running number. Callers go through
 * execute or submit to EXECUTOR directly, and both reach the same pool.
 */
package com.didi.dynamic.manager.utils;

import com.didi.hotpatch.Hack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        // Shared by every thread the factory builds; the atomic counter keeps names distinct even
        // when the pool creates threads concurrently.
        private final AtomicInteger threadCount = new AtomicInteger(1);

        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            // getAndIncrement returns the value from before the increment, so the first thread is
            // named "DownloadTask #1", the second "DownloadTask #2", and so on.
            return new Thread(r, "DownloadTask #" + threadCount.getAndIncrement());
        }
    });

    /**
     * Private so the class is never instantiated; only its static members are meant to be used.
     */
    private TaskExecutor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Hands the task to the shared pool and returns at once; the task runs later on a pool thread,
     * and an exception it throws is not passed back to this caller.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
