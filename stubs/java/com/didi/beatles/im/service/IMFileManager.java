// Stand-in for the IM SDK's FileManager: this stand-in stores and fetches no chat files.
package com.didi.beatles.im.service;

public class IMFileManager {
    public IMFileManager(IMServiceProvider provider) {
    }
}
