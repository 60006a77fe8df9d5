/*
 * Chooses once, at construction, between the platform DownloadManager and a plain HTTP download,
 * then forwards listener, start and cancel calls to that single task. The platform path is used
 * only when the system downloads provider package is installed and enabled; otherwise
 * HttpDownloadTask streams the file itself. The listener should be set before start, because both
 * tasks read it while the download runs.
 */
package com.didi.sdk.update.download;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.didi.hotpatch.Hack;

public class DownloadController {
    private DownloadTask downloader;

    public DownloadController(Context context, String url, String directory, String fileName) {
        downloader = createDownloader(context, url, directory, fileName);
        // Hotpatch hook; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    private DownloadTask createDownloader(Context context, String url, String directory, String fileName){
        DownloadTask downloader = null;

        if (isSystemDownloadEnabled(context)) {
        	downloader = new SystemDownloadTask(url, directory, fileName);
        	// SystemDownloadTask takes its Context, manager and observer from initialize and needs
        	// them before download; HttpDownloadTask needs no initialization.
        	downloader.initialize(context);
        }
        else {
        	downloader = new HttpDownloadTask(url, directory, fileName);
        }
        return downloader;
    }

    public void setListener(DownloadListener listener) {
        if (downloader != null) {
            downloader.setListener(listener);
        }
    }

    public void start() {
        if(downloader != null) {
            downloader.download();
        }
    }

    public void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    private boolean isSystemDownloadEnabled(Context context) {
        ApplicationInfo info = null;
        try {
            // A missing package throws NameNotFoundException, which leaves info null and so
            // selects the HTTP path.
            info = context.getPackageManager().getApplicationInfo("com.android.providers.downloads", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return info != null && info.enabled;
    }
}
