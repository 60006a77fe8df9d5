/*
 * Runs update checks and APK downloads as a process-wide singleton. checkUpdate hashes the
 * installed APK and sends the check request on a pool thread, then sorts the server reply into one
 * listener outcome posted to the main looper. startDownload wraps the caller's listener so that
 * every download event is re-posted to the main looper, and runs the controller on the same pool.
 * cancelDownload acts on whichever controller was created last.
 */
package com.didi.sdk.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.update.download.DownloadController;
import com.didi.sdk.update.download.DownloadListener;
import com.didi.sdk.util.FileUtil;
import com.didi.sdk.util.Md5Util;
import com.didi.sdk.util.StringUtils;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UpdateManager represents all update related work, checking and downloading.
 */
public class UpdateManager {
    /**
     * Five worker threads are shared by checks and downloads, so a sixth concurrent task waits in
     * the queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Bound to the main looper, so every listener call runs on the UI thread whatever thread the
     * RPC or downloader callback used.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced on every startDownload, so cancelDownload reaches only the most recent controller.
     */
    private DownloadController downloader;

    private UpdateManager() {
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once across threads.
     */
    private static class InstanceHolder {
        public static UpdateManager INSTANCE = new UpdateManager();
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Check update.
     */
    public void checkUpdate(final Context context, final String host, final int cityId,
            final UpdateListener listener) {

        // Called synchronously on the caller's thread before any background work, so it always
        // comes before the outcome callback.
        if(listener != null){
            listener.onCheckStart();
        }

        // Hashing the whole APK and sending the request both happen on a pool thread, which keeps
        // file reading off the caller's thread.
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // Calculate md5 for apk.
                String md5 = UpdateManager.this.getApkMd5(context.getApplicationContext());
                // Do update check request.
                new UpdateRequest().checkUpdate(context, host, md5, cityId,
                        new UpdateRequest.ResponseCallback() {

                            @Override
                            public void onFailure(final BaseObject object) {
                                if (listener != null) {
                                    UpdateManager.this.mainHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            listener.onCheckFailed(object);
                                        }
                                    });
                                }
                            }

                            // Left empty because every outcome is already reported from onSuccess
                            // or onFailure; reporting here as well would notify the listener
                            // twice.
                            @Override
                            public void onFinished(BaseObject object) {

                            }

                            @Override
                            public void onSuccess(final BaseObject object) {
                                // Checks run in this order: a missing or foreign object or a
                                // non-zero errno reports failure, an empty update_url means no
                                // update, and a URL without an http or https scheme reports
                                // failure. Only after these does the version comparison choose
                                // between available and none. Failures found here pass null rather
                                // than the object.
                                if (object == null || !(object instanceof UpdateResponse)) {
                                    if (listener != null) {
                                        UpdateManager.this.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onCheckFailed(null);
                                            }
                                        });
                                    }
                                	return;
                                }
                                final UpdateResponse response = (UpdateResponse) object;
                                if (response.errno != 0) {
                                    if (listener != null) {
                                        UpdateManager.this.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onCheckFailed(null);
                                            }
                                        });
                                    }
                                	return;
                                }

                                // No new version is available if update_url is null or empty.
                                if (TextUtils.isEmpty(response.update_url)) {
                                    if (listener != null) {
                                        UpdateManager.this.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onNoUpdate();
                                            }
                                        });
                                    }
                                	return;
                                }

                                if (!response.update_url.startsWith("http://")
                                        && !response.update_url.startsWith("https://")) {
                                    if (listener != null) {
                                        UpdateManager.this.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onCheckFailed(null);
                                            }
                                        });
                                    }
                                	return;
                                }

                                // For example, version_code 120 against installed 118 posts
                                // onUpdateAvailable, while an installed 120 or higher posts
                                // onNoUpdate.
                                if (response.hasNewVersion(context)) {
                                    if (listener != null) {

                                        UpdateManager.this.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onUpdateAvailable(response);
                                            }
                                        });
                                    }
                                } else {
                                    if (listener != null) {
                                        UpdateManager.this.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onNoUpdate();
                                            }
                                        });
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Start download.
     */
    public void startDownload(Context context, String filepath, String url, final String md5,
            final DownloadListener listener) {
        // A new controller is made on every call; the previous one is not cancelled here, only
        // dropped from the field.
        downloader = new DownloadController(context, filepath, url, md5);
        if (listener != null) {
            // Without a listener no wrapper is installed, so download success and failure are not
            // tracked either, because the tracking calls live inside the wrapper.
            downloader.setListener(new DownloadListener() {

                @Override
                public void onStart(final String respDigest) {
                    UpdateManager.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onStart(respDigest);
                        }
                    });
                }

                @Override
                public void onProgress(final long done, final long total) {
                    UpdateManager.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onProgress(done, total);
                        }
                    });
                }

                @Override
                public void onSuccess(final String path, final String md5) {
                    UpdateManager.this.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(path, md5);
                        }
                    });
                    // The tracking event is sent on the thread that invoked onSuccess, not inside
                    // the posted runnable.
                    OmegaSDK.trackEvent("uber_update_download_success");
                }

                @Override
                public void onFailed() {
                    UpdateManager.this.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            listener.onFailed();
                        }
                    });
                    OmegaSDK.trackEvent("uber_update_download_fail");
                }
            });
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                // The download runs on a pool thread, so startDownload returns at once.
                downloader.start();
            }
        });
    }

    /**
     * Cancel download.
     */
    public void cancelDownload() {
        // Null until the first startDownload, so cancelling before any download does nothing.
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * Calculate MD5 for apk file.
     */
    private String getApkMd5(Context context) {
        // Any failure, such as a missing package or a read error, falls through to this empty
        // default, so the check still goes out with an empty md5 instead of aborting.
        String md5 = "";
        try {
            PackageManager pckMan = context.getPackageManager();
            ApplicationInfo applicationInfo = pckMan.getApplicationInfo(
                    context.getPackageName(), 0);
            String sourceDir = applicationInfo.sourceDir;
            if (StringUtils.isEmpty(sourceDir)) {
                return "";
            }

            // Reads the whole APK into memory before hashing, so memory use grows with the package
            // size.
            byte[] bytes = FileUtil.readFile(sourceDir);
            md5 = Md5Util.md5(bytes);

        } catch (Exception e) {

        }
        return md5;
    }

}
