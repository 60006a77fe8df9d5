/*
 * Coordinate systems as protobuf enum values 1 to 3; getValue gives the number written on the
 * wire.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * Coordinate systems.
 */
public enum CoordinateType implements ProtoEnum {
    WGS_84(1),
    GCJ_02(2),
    BD_09(3);

    private final int value;

    CoordinateType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
