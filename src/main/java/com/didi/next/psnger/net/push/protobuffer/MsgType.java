/*
 * Wire encodes each constant by the number getValue returns, not by its ordinal. Constants can
 * therefore be reordered, but a number that is already in use must keep its meaning and must not
 * be reused.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * Frame types of the long link: heartbeats, app pushes (PushMsg), requests to the dispatch server
 * (BinaryMsg), and passenger positions up to / driver positions down from the coordinate server.
 */
public enum MsgType implements ProtoEnum {
    kMsgTypeConnSvrHeartbeatReq(1),
    kMsgTypeConnSvrHeartbeatRsp(2),
    kMsgTypeAppPushMessageReq(3),
    kMsgTypeDispatchSvrNoRspReq(4),
    kMsgTypeCdntSvrUpReq(5),
    kMsgTypeCdntSvrDownReq(6);

    private final int value;

    MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
