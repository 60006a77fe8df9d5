/*
 * A Wire protobuf message for a common trip message: an INT32 type at tag 1 and its JSON text at
 * tag 2. It is built only through its Builder.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A common on-trip message: its type and its JSON text.
 */
public final class CommonMsgReq extends Message {

    /**
     * Fallbacks when a field is null: an unset type reads as 0 and an unset text as "".
     */
    public static final Integer DEFAULT_RECOMMOND_TYPE = 0;

    public static final String DEFAULT_RECOMMOND_MSG = "";

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer recommond_type;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String recommond_msg;

    private CommonMsgReq(Builder builder) {
        this.recommond_type = builder.recommond_type;
        this.recommond_msg = builder.recommond_msg;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<CommonMsgReq> {

        public Integer recommond_type;

        public String recommond_msg;

        public Builder() {
        }

        /**
         * Copies the fields of an existing message so that a changed copy can be built. A null
         * message gives an empty builder.
         */
        public Builder(CommonMsgReq message) {
            super(message);
            if (message == null) return;
            this.recommond_type = message.recommond_type;
            this.recommond_msg = message.recommond_msg;
        }

        public Builder recommond_type(Integer recommond_type) {
            this.recommond_type = recommond_type;
            return this;
        }

        public Builder recommond_msg(String recommond_msg) {
            this.recommond_msg = recommond_msg;
            return this;
        }

        @Override
        public CommonMsgReq build() {
            return new CommonMsgReq(this);
        }
    }
}
