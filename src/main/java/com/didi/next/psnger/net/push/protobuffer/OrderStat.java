/*
 * A protobuf enum whose wire numbers 0 to 2 come from getValue. HomePage, with 0, is the
 * DEFAULT_ORDER_STAT of both GulfstreamPassengerDriverLocReq and PassengerLocReq.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * Where the passenger is in an order, for car positions.
 */
public enum OrderStat implements ProtoEnum {
    HomePage(0),
    WaitPick(1),
    OnTrip(2);

    private final int value;

    OrderStat(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
