// Stand-in for the IM SDK's DownloadManager: this stand-in stores and fetches no chat files.
package com.didi.beatles.im.service;

public class IMDownloadManager {
    public IMDownloadManager(IMServiceProvider provider) {
    }
}
