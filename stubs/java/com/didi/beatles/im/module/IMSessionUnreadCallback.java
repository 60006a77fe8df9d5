// Stand-in for the IM SDK's unread-count callback.
package com.didi.beatles.im.module;

public interface IMSessionUnreadCallback {
    void unReadCount(int count);
}
