/*
 * Protobuf enum of the sender's role, encoded as its getValue() number, 1 or 2; no constant has
 * the number 0.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * Who sends a request.
 */
public enum Role implements ProtoEnum {
    Driver(1),
    Passenger(2);

    private final int value;

    Role(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
