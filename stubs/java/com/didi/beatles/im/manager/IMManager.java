// Stand-in for the IM SDK's message manager: a plain stand-in. No messages arrive, so no session has any
// unread.
package com.didi.beatles.im.manager;

import com.didi.beatles.im.module.IMSessionUnreadCallback;

public final class IMManager {
    private static final IMManager INSTANCE = new IMManager();

    public static IMManager getInstance() {
        return INSTANCE;
    }

    public void getUnreadMessageCount(long sessionId, IMSessionUnreadCallback callback) {
        callback.unReadCount(0);
    }
}
