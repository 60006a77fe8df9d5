/*
 * Starts the persistence and upload machinery. start sets up the global context and the upload
 * cache, schedules a repeating upload on a daemon timer, then registers app-state and screen
 * listeners that also trigger uploads. Every trigger path ends in Uploader.getInstance().upload().
 * The manager is a lazily created singleton, but start is not guarded, so each call creates
 * another timer and registers the listeners again; call it once.
 */
package com.didichuxing.ditest.agent.android.upload;

import android.content.Context;

import com.didichuxing.ditest.agent.android.upload.core.UploadCache;
import com.didichuxing.ditest.agent.android.upload.core.Uploader;
import com.didichuxing.ditest.agent.android.upload.common.ContextInitializer;
import com.didichuxing.ditest.agent.android.upload.common.UploadConfig;
import com.didichuxing.omega.sdk.analysis.AnalysisActivityListener;
import com.didichuxing.omega.sdk.analysis.AppStateListener;
import com.didichuxing.omega.sdk.common.backend.ScreenChangeListener;
import com.didichuxing.omega.sdk.common.backend.ScreenChangeReceiver;

/*
 * UploadManager 启动模块
 */
public class UploadManager {
    private static UploadManager instance = null;

    private UploadManager() {
    }

    public static synchronized UploadManager getInstance() {
        // The method is synchronized so two first callers cannot both create an instance.
        if (instance == null) {
            instance = new UploadManager();
        }
        return instance;
    }

    /*
     * 调用此函数之后，sdk 数据持久化，上传模块开启运行
     * */
    public void start(Context context) {
        // init global Context object
        ContextInitializer.init(context);

        // Done before the timer and listeners exist, so no upload trigger can fire ahead of cache
        // setup.
        UploadCache.getInstance().init(context);

        // The true argument makes the timer thread a daemon, so it does not keep the process
        // alive; this one thread runs every scheduled upload in sequence.
        java.util.Timer timer = new java.util.Timer(true);
        // The first run comes one UPLOAD_INTERVAL after start and then repeats with fixed delay,
        // so a slow upload pushes later runs back rather than bunching them.
        timer.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                // Runs on every tick, so the timer thread keeps this name and the lowest priority
                // for all runs.
                Thread.currentThread().setName("OmegaSDK.SocketUpload");
                Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                Uploader.getInstance().upload();
            }
        }, UploadConfig.UPLOAD_INTERVAL, UploadConfig.UPLOAD_INTERVAL);

        // Registration comes last, so uploads start only after the timer is set up.
        registerListeners();
    }

    private void registerListeners() {
		/*监听进入后台和进入前台*/
        AnalysisActivityListener.addAppStateListener(new AppStateListener() {
            @Override
            public void applicationForegrounded() {
                // Both foreground and background transitions trigger an immediate upload, outside
                // the timer schedule.
                Uploader.getInstance().upload();
            }

            @Override
            public void applicationBackgrounded() {
                Uploader.getInstance().upload();
            }
        });

        // Screen on and screen off likewise each trigger an immediate upload.
        ScreenChangeReceiver.addScreenChangeListener(new ScreenChangeListener() {
            @Override
            public void screenOn() {
                Uploader.getInstance().upload();
            }

            @Override
            public void screenOff() {
                Uploader.getInstance().upload();
            }
        });
    }
}
