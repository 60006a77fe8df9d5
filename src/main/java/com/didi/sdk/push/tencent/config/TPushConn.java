/*
 * Most operations return an int status, whose codes this interface doesn't define; isConnected is
 * the only boolean query.
 */
package com.didi.sdk.push.tencent.config;

/**
 * The long-link operations that TPushConnImp carries out on the native Push.
 */
public interface TPushConn {
    int setFileChannel();

    int config();

    int startConnChannel();

    int startLoop();

    int stopLoop();

    int request(int seqid, byte[] data, int level, byte[] ext, boolean timeout);

    void destory();

    int stopConnChannel();

    int sendFile(long sid, int msgType, long timeout, String fileId, int extLen, byte[] ext, byte[] userData);

    int receiveFile(long sid, int msgType, String fileId, String localFile, int offset, byte[] recvCallBack);

    boolean isConnected();
}
