/*
 * Protobuf enum of two passenger states; Wire encodes each as its getValue() number, 0 or 1, which
 * must match the peer's schema.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * The passenger state sent with the passenger position.
 */
public enum PassengerState implements ProtoEnum {
    PassengerStateNormal(0),
    PassengerStateHasPaidOff(1);

    private final int value;

    PassengerState(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
