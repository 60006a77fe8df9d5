/*
 * Protobuf enum of push types whose getValue() numbers, 0x101 through 0x107, are what the type
 * field carries; Wire maps a received number back to its constant, so each value must stay unique
 * and unchanged.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.ProtoEnum;

/**
 * Types of the app pushes (PushMsg.type); each names the message its payload holds. They share the
 * listener topics with MsgType, so the two ranges stay apart.
 */
public enum PushMessageType implements ProtoEnum {
    kPushMessageTypePassengerOrderStatusReq(0x101),
    kPushMessageTypeCommonMsgReq(0x102),
    kPushMessageTypeOrderRealtimeFeeReq(0x103),
    kPushMessageTypeOrderTotalFeeReq(0x104),
    kPushMessageTypeOrderPaySuccReq(0x105),
    kPushMessageTypeMsgCenterNotificationReq(0x106),
    kPushMessageTypeGulfstreamPassengerDriverLocReq(0x107);

    private final int value;

    PushMessageType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
