/*
 * Callbacks a DownloadTask invokes as a download starts, progresses, fails or finishes with a
 * saved file path.
 */
package com.didi.sdk.update.download;

public interface DownloadListener {
    public void onStart(String url);
    public void onProgress(long downloaded, long total); 
    public void onFailed();
    public void onSuccess(String url, String filePath);
}
