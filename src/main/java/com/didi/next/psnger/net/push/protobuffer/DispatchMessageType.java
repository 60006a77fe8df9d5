/*
 * A protobuf enum whose getValue numbers, 1 and 2, go into BinaryMsg.type to tell the two request
 * kinds apart.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * Types of the requests sent to the dispatch server inside a BinaryMsg.
 */
public enum DispatchMessageType implements ProtoEnum {
    kDispatchMessageTypePassengerOrderGetReq(1),
    kDispatchMessageTypePassengerPayStatusReq(2);

    private final int value;

    DispatchMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
