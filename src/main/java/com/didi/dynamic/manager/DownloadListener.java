/*
 * Callbacks invoked on worker threads: start and end for each module, with the end carrying
 * RESULT_OK or RESULT_FAILED, then a completion call.
 */
package com.didi.dynamic.manager;

import android.support.annotation.WorkerThread;

public interface DownloadListener {

    int RESULT_OK = 1;
    int RESULT_FAILED = 0;

    @WorkerThread
    void onDownloadStart(ModuleInfo module) throws Exception;

    @WorkerThread
    void onDownloadEnd(ModuleInfo module, int state) throws Exception;

    @WorkerThread
    void onFinishAllDownload() throws Exception;
}
