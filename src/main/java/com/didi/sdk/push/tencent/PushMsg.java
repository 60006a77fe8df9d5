/*
 * A Wire message for one push frame, made only through its Builder. Each setter returns the
 * builder for chaining, and build copies the five values into final fields, so a built message
 * does not change.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * An app push on the long link: type is a PushMessageType, payload the message bytes.
 */
public final class PushMsg extends Message {

    /**
     * The constructor doesn't apply these defaults: a field never set on the builder stays null in
     * the built message.
     */
    public static final Integer DEFAULT_TYPE = 0;

    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    public static final Long DEFAULT_PRODUCT = 0L;

    public static final Long DEFAULT_ACTIVITY_ID = 0L;

    public static final Long DEFAULT_P_ID = 0L;

    /**
     * tag and type fix each field's number and encoding on the wire; both must match the peer's
     * schema.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer type;

    /**
     * The raw message bytes of the kind named by type; this class doesn't decode them.
     */
    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString payload;

    @ProtoField(tag = 3, type = Message.Datatype.INT64)
    public final Long product;

    /**
     * Boxed Long, so it is null rather than 0 when it was never set.
     */
    @ProtoField(tag = 4, type = Message.Datatype.INT64)
    public final Long activity_id;

    @ProtoField(tag = 5, type = Message.Datatype.INT64)
    public final Long p_id;

    private PushMsg(Builder builder) {
        this.type = builder.type;
        this.payload = builder.payload;
        this.product = builder.product;
        this.activity_id = builder.activity_id;
        this.p_id = builder.p_id;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PushMsg> {

        public Integer type;

        public ByteString payload;

        public Long product;

        public Long activity_id;

        public Long p_id;

        public Builder() {
        }

        /**
         * A copy constructor: it starts a builder with all five values of an existing message, so
         * that one field can be changed and a new message built; a null message gives an empty
         * builder.
         */
        public Builder(PushMsg message) {
            super(message);
            if (message == null) return;
            this.type = message.type;
            this.payload = message.payload;
            this.product = message.product;
            this.activity_id = message.activity_id;
            this.p_id = message.p_id;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public Builder product(Long product) {
            this.product = product;
            return this;
        }

        public Builder activity_id(Long activity_id) {
            this.activity_id = activity_id;
            return this;
        }

        public Builder p_id(Long p_id) {
            this.p_id = p_id;
            return this;
        }

        @Override
        public PushMsg build() {
            // Each call makes a new message from the builder's current values, so later setter
            // calls don't change messages already built.
            return new PushMsg(this);
        }
    }
}
