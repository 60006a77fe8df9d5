/*
 * A Wire protobuf message with a nested builder. Values are copied from the builder into final
 * fields, so a built Header does not change.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The header the long link sends with each frame.
 */
public final class Header extends Message {

    /**
     * The constructor doesn't apply these defaults, so a field never set on the builder stays null
     * in the built message.
     */
    public static final Long DEFAULT_CITY_ID = 0L;

    public static final Integer DEFAULT_FLOW_TAG = 0;

    /**
     * The tag numbers are each field's identity on the wire; changing one breaks decoding by the
     * peer.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long city_id;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer flow_tag;

    private Header(Builder builder) {
        this.city_id = builder.city_id;
        this.flow_tag = builder.flow_tag;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Header> {

        public Long city_id;

        public Integer flow_tag;

        public Builder() {
        }

        public Builder(Header message) {
            super(message);
            // A null source leaves an empty builder.
            if (message == null) return;
            this.city_id = message.city_id;
            this.flow_tag = message.flow_tag;
        }

        public Builder city_id(Long city_id) {
            this.city_id = city_id;
            return this;
        }

        public Builder flow_tag(Integer flow_tag) {
            this.flow_tag = flow_tag;
            return this;
        }

        @Override
        public Header build() {
            return new Header(this);
        }
    }
}
