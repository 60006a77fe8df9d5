/*
 * Wire protobuf message holding an integer refund status and three strings: title, link and tip.
 * The nested Builder is the only way to make one: set fields with the chainable setters, then call
 * build(), which copies them into final fields; fields not set stay null and are not encoded.
 * Builder(message) copies an existing message's fields so a changed copy can be built.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The refund state of an order.
 */
public final class RefundInfoReq extends Message {

    public static final Integer DEFAULT_REFUND_STATUS = 0;

    public static final String DEFAULT_REFUND_TITLE = "";

    public static final String DEFAULT_REFUND_LINK = "";

    public static final String DEFAULT_REFUND_TIP = "";

    /**
     * Boxed and null when the sender omitted it; check for null or fall back to
     * DEFAULT_REFUND_STATUS before unboxing.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer refund_status;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String refund_title;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String refund_link;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String refund_tip;

    private RefundInfoReq(Builder builder) {
        this.refund_status = builder.refund_status;
        this.refund_title = builder.refund_title;
        this.refund_link = builder.refund_link;
        this.refund_tip = builder.refund_tip;
        // Passes the builder's unknown fields to the message so they are written back out on
        // encoding.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<RefundInfoReq> {

        public Integer refund_status;

        public String refund_title;

        public String refund_link;

        public String refund_tip;

        public Builder() {
        }

        public Builder(RefundInfoReq message) {
            super(message);
            // A null message yields an empty builder.
            if (message == null) return;
            this.refund_status = message.refund_status;
            this.refund_title = message.refund_title;
            this.refund_link = message.refund_link;
            this.refund_tip = message.refund_tip;
        }

        public Builder refund_status(Integer refund_status) {
            this.refund_status = refund_status;
            return this;
        }

        public Builder refund_title(String refund_title) {
            this.refund_title = refund_title;
            return this;
        }

        public Builder refund_link(String refund_link) {
            this.refund_link = refund_link;
            return this;
        }

        public Builder refund_tip(String refund_tip) {
            this.refund_tip = refund_tip;
            return this;
        }

        @Override
        public RefundInfoReq build() {
            return new RefundInfoReq(this);
        }
    }
}
