/*
 * Base for RPC backends that keeps an Android context and the schemes the backend serves. It also
 * offers subclasses a shared, bounded pool of daemon threads. Its proxy-created hook does nothing,
 * and its deprecated description is null.
 */
package com.didi.sdk.net.rpc;

import android.content.Context;

import com.didi.hotpatch.Hack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseRpcService implements RpcInvoker {

    protected static final int MIN_CORE_THREADS = 1;
    protected static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool size follows the processor count: with 4 processors the pool keeps 5 core threads and
     * can grow to 9.
     */
    protected static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    protected static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    protected static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {

        private final AtomicLong threadNumber = new AtomicLong();

        {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            // The counter starts at 1, so threads are named TheOneNetRPC #1, #2 and so on.
            t.setName("TheOneNetRPC #" + threadNumber.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    };

    /**
     * Once all core threads are busy, tasks wait in a queue of up to 128. Only a full queue makes
     * the pool add threads up to the maximum, and those extra threads end after one idle second.
     * Past that point the default policy rejects tasks with RejectedExecutionException.
     */
    protected static final ExecutorService EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), THREAD_FACTORY);

    private final Context appContext;

    private final String[] supportedSchemes;

    public BaseRpcService(Context context, String... schemes) {
        appContext = context;
        supportedSchemes = schemes;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public Context getContext() {
        return appContext;
    }

    @Override
    public String[] getSchemes() {
        return supportedSchemes;
    }

    @Override
    public void onProxyCreated(RpcServiceProxyEvent event) {
        // do nothing
    }

    @Deprecated
    @Override
    public String getDescription() {
        return null;
    }

}
