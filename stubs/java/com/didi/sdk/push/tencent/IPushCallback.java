// Stand-in for the native long link's callback interface (com.didi.sdk.push.tencent.Push calls it).
package com.didi.sdk.push.tencent;

public interface IPushCallback {
    /** 0 when the channel is up, else the link's error code. */
    void onConnection(int code);

    void onReceive(int msgType, byte[] seqId, byte[] body);

    void onRequested(int type, int isSuccessful, byte[] body);

    void onProgress(byte[] body, int isSuccessful, int progress);

    void onLog(int type, String msg);

    /** Returns the header to send, given the link's own. */
    byte[] onHandleHeader(byte[] header);

    void onTrackTransaction(SocketTransactionEvent event);

    void onTrackConnection(SocketConnectionEvent event);
}
