// Stand-in for the native long link's statistics of one message sent up: its sequence, bytes up and down,
// time taken and message type.
package com.didi.sdk.push.tencent;

public class SocketTransactionEvent {
    public final long seqId;
    public final int up;
    public final int down;
    public final long time;
    public final int msgType;

    public SocketTransactionEvent(long seqId, int up, int down, long time, int msgType) {
        this.seqId = seqId;
        this.up = up;
        this.down = down;
        this.time = time;
        this.msgType = msgType;
    }

    @Override
    public String toString() {
        return "SocketTransactionEvent{seqId=" + seqId + ", up=" + up + ", down=" + down + ", time=" + time
                + ", msgType=" + msgType + "}";
    }
}
