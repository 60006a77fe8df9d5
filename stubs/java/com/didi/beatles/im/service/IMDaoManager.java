// Stand-in for the IM SDK's message store: this stand-in keeps no messages, so there is nothing to close.
package com.didi.beatles.im.service;

public class IMDaoManager {
    public IMDaoManager(IMServiceProvider provider) {
    }

    public void close() {
    }
}
