/*
 * Installs LeakCanary for the application the first time it is asked, and keeps the returned
 * RefWatcher so later callers can use the same watcher.
 */
package com.didi.echo.leak;

import android.app.Application;
import android.content.Context;

import com.didi.hotpatch.Hack;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;

public class RefWatcherHolder {

    private static RefWatcherHolder instance = null;
    private RefWatcher refWatcher;

    /**
     * Synchronized so concurrent first calls install only once; after that, the context argument
     * is ignored.
     */
    public synchronized static RefWatcherHolder getInstance(Context context){
        if(instance==null){
            instance = new RefWatcherHolder(context);
        }
        return instance;
    }

    private RefWatcherHolder(Context context){
        // The application context is used, so the holder keeps no reference to the caller's
        // component; the cast requires an Application.
        refWatcher = LeakCanary.install((Application) context.getApplicationContext());
        // Never runs; only references the hot-patch class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public RefWatcher getRefWatcher(){
        return refWatcher;
    }
}
