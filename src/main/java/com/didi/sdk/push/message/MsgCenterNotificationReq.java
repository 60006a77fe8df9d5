/*
 * Declares an immutable Wire protobuf message that pairs a required int32 type (tag 1) with an
 * optional string msg (tag 2), built either directly or through the nested Builder. It has the
 * same fields, equality and hashing as the heartbeat request message, but its DEFAULT_TYPE is the
 * literal 0.
 */
package com.didi.sdk.push.message;

import com.didi.hotpatch.Hack;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 封包
 */
public final class MsgCenterNotificationReq extends Message {
    public static final Integer DEFAULT_TYPE = 0;
    public static final String DEFAULT_MSG = "";
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer type;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String msg;

    public MsgCenterNotificationReq(Integer type, String msg) {
        this.type = type;
        this.msg = msg;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private MsgCenterNotificationReq(Builder builder) {
        this(builder.type, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof MsgCenterNotificationReq)) {
            return false;
        }
        MsgCenterNotificationReq o = (MsgCenterNotificationReq) other;
        // Two messages are equal when type and msg both match, nulls included, through Message's
        // helper.
        return equals(type, o.type)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is cached in the inherited field, with 0 meaning unset; for type 2 and msg "",
        // the result is 2 * 37 + 0 = 74.
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MsgCenterNotificationReq> {
        public Integer type;
        public String msg;

        public Builder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder(MsgCenterNotificationReq message) {
            super(message);
            // Copying from a null message leaves the builder's fields empty.
            if (message == null) return;
            this.type = message.type;
            this.msg = message.msg;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public MsgCenterNotificationReq build() {
            // A null type fails checkRequiredFields because tag 1 is REQUIRED; a null msg passes.
            checkRequiredFields();
            return new MsgCenterNotificationReq(this);
        }
    }
}
