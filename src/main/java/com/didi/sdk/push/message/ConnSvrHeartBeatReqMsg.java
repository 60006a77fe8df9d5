/*
 * Defines an immutable Wire protobuf message with a required int32 type at tag 1 and an optional
 * string msg at tag 2. Values are set through the public constructor or through the Builder, whose
 * build checks required fields before creating the instance. Equality compares both fields, and
 * the hash is computed once and then cached.
 */
package com.didi.sdk.push.message;

import com.didi.hotpatch.Hack;
import com.didi.next.psnger.net.push.protobuffer.MsgType;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

// tencentpush 心跳消息
public final class ConnSvrHeartBeatReqMsg extends Message {

    /**
     * Taken from the MsgType enum value rather than a literal, so it follows that enum's number.
     */
    public static final Integer DEFAULT_TYPE = MsgType.kMsgTypeConnSvrHeartbeatReq.getValue();
    public static final String DEFAULT_MSG = "";
    private static final long serialVersionUID = 0L;
    // 消息类型
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer type;
    // 消息正体
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String msg;

    public ConnSvrHeartBeatReqMsg(Integer type, String msg) {
        this.type = type;
        this.msg = msg;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private ConnSvrHeartBeatReqMsg(Builder builder) {
        this(builder.type, builder.msg);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ConnSvrHeartBeatReqMsg)) {
            return false;
        }
        ConnSvrHeartBeatReqMsg o = (ConnSvrHeartBeatReqMsg) other;
        // Uses Message's two-argument equals, so two null fields count as equal.
        return equals(type, o.type)
                && equals(msg, o.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero marks the cached hash as not yet computed, so a message whose hash works out to 0
        // recomputes it on each call; type 1 with msg null gives 1 * 37 + 0 = 37.
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ConnSvrHeartBeatReqMsg> {
        public Integer type;
        public String msg;

        public Builder() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public Builder(ConnSvrHeartBeatReqMsg message) {
            super(message);
            // A null message leaves both builder fields null.
            if (message == null) return;
            this.type = message.type;
            this.msg = message.msg;
        }

        // 消息类型
        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        // 消息正体
        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        @Override
        public ConnSvrHeartBeatReqMsg build() {
            // Throws when the required type is still null; msg may stay null.
            checkRequiredFields();
            return new ConnSvrHeartBeatReqMsg(this);
        }
    }
}
