// Stand-in for the native long link's connection statistics: result code, time taken, time since the link
// started and failures so far.
package com.didi.sdk.push.tencent;

public class SocketConnectionEvent {
    public final int code;
    public final long costTime;
    public final long diffStartTime;
    public final int failCount;

    public SocketConnectionEvent(int code, long costTime, long diffStartTime, int failCount) {
        this.code = code;
        this.costTime = costTime;
        this.diffStartTime = diffStartTime;
        this.failCount = failCount;
    }

    @Override
    public String toString() {
        return "SocketConnectionEvent{code=" + code + ", costTime=" + costTime + ", diffStartTime=" + diffStartTime
                + ", failCount=" + failCount + "}";
    }
}
