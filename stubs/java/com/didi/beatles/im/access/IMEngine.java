// Stand-in for the IM SDK's entry (chat with the driver): a plain stand-in. It keeps the signed-in user and
// which chat session is open; it has no chat screen and no message service.
package com.didi.beatles.im.access;

import android.content.Context;

import com.didi.beatles.im.module.entity.IMBusinessParam;

public final class IMEngine {
    private static long selfUid;
    private static long openSession;

    private IMEngine() {
    }

    public static void init(long uid) {
        selfUid = uid;
    }

    public static void logout() {
        selfUid = 0;
        openSession = 0;
    }

    /**
     * One id per business line and peer, always positive.
     */
    public static long generateSessionId(int businessId, long peerUid) {
        return ((long) (businessId & 0x7FFF) << 48) | (peerUid & 0xFFFFFFFFFFFFL);
    }

    /**
     * Opens the chat of param's session: here it only becomes the session on top.
     */
    public static void startIMActivityWithNewTaskFlag(Context context, IMBusinessParam param) {
        if (selfUid != 0) {
            openSession = param.getSessionId();
        }
    }

    public static void closeSession(long sessionId) {
        finishChatDetailAcvitiy(sessionId);
    }

    public static boolean isChatDetailAcvitiyTop(long sessionId) {
        return sessionId != 0 && openSession == sessionId;
    }

    public static void finishChatDetailAcvitiy(long sessionId) {
        if (openSession == sessionId) {
            openSession = 0;
        }
    }
}
