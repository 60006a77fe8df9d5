/*
 * Wire protobuf message for one payment mode: an integer mode, a name, two URL strings and an
 * extra message. It is made only through the nested Builder; build() copies the five builder
 * fields into final fields, and any field not set stays null and is left out of the encoding.
 * Builder(message) seeds a builder from an existing Payments so a changed copy can be derived.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One way to pay.
 */
public final class Payments extends Message {

    /**
     * Proto defaults; nothing in this class assigns them, so they matter only where a reader puts
     * them in place of a null field.
     */
    public static final Integer DEFAULT_PAYMENT_MODE = 0;

    public static final String DEFAULT_PAYMENT_NAME = "";

    public static final String DEFAULT_ICON_URL = "";

    public static final String DEFAULT_ACT_URL = "";

    public static final String DEFAULT_EXTRA_MSG = "";

    /**
     * The tags are the wire field numbers and must keep these values for the sender's data to
     * decode into the right fields.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer payment_mode;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String payment_name;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String icon_url;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String act_url;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String extra_msg;

    private Payments(Builder builder) {
        this.payment_mode = builder.payment_mode;
        this.payment_name = builder.payment_name;
        this.icon_url = builder.icon_url;
        this.act_url = builder.act_url;
        this.extra_msg = builder.extra_msg;
        // Moves the builder's unknown fields onto the message so they are not lost on re-encoding.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Payments> {

        public Integer payment_mode;

        public String payment_name;

        public String icon_url;

        public String act_url;

        public String extra_msg;

        public Builder() {
        }

        public Builder(Payments message) {
            super(message);
            // A null message leaves all five fields null.
            if (message == null) return;
            this.payment_mode = message.payment_mode;
            this.payment_name = message.payment_name;
            this.icon_url = message.icon_url;
            this.act_url = message.act_url;
            this.extra_msg = message.extra_msg;
        }

        public Builder payment_mode(Integer payment_mode) {
            this.payment_mode = payment_mode;
            return this;
        }

        public Builder payment_name(String payment_name) {
            this.payment_name = payment_name;
            return this;
        }

        public Builder icon_url(String icon_url) {
            this.icon_url = icon_url;
            return this;
        }

        public Builder act_url(String act_url) {
            this.act_url = act_url;
            return this;
        }

        public Builder extra_msg(String extra_msg) {
            this.extra_msg = extra_msg;
            return this;
        }

        @Override
        public Payments build() {
            return new Payments(this);
        }
    }
}
