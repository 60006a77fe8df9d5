/*
 * A Wire protobuf message for one fee line: seven nullable fields at tags 1 to 7, five strings and
 * two INT32 values. It is built only through its Builder. The Builder starts empty or as a copy of
 * a message and sets one field per chained call. Unset fields stay null, and readers fall back to
 * the DEFAULT_ constants.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One line of a fee breakdown.
 */
public final class FeeInfoItem extends Message {

    /**
     * Fallbacks for unset fields: "" for every text and 0 for fee_type and fee_cust.
     */
    public static final String DEFAULT_FEE_ID = "";

    public static final Integer DEFAULT_FEE_TYPE = 0;

    public static final String DEFAULT_FEE_LABEL = "";

    public static final String DEFAULT_FEE_VALUE = "";

    public static final Integer DEFAULT_FEE_CUST = 0;

    public static final String DEFAULT_FEE_COLOR = "";

    public static final String DEFAULT_FEE_URL = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String fee_id;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer fee_type;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String fee_label;

    /**
     * fee_value is a string, so the amount arrives as text and is not parsed here.
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String fee_value;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer fee_cust;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String fee_color;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String fee_url;

    /**
     * Takes each field from the builder as it is, nulls included; nothing is checked or defaulted
     * here.
     */
    private FeeInfoItem(Builder builder) {
        this.fee_id = builder.fee_id;
        this.fee_type = builder.fee_type;
        this.fee_label = builder.fee_label;
        this.fee_value = builder.fee_value;
        this.fee_cust = builder.fee_cust;
        this.fee_color = builder.fee_color;
        this.fee_url = builder.fee_url;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<FeeInfoItem> {

        public String fee_id;

        public Integer fee_type;

        public String fee_label;

        public String fee_value;

        public Integer fee_cust;

        public String fee_color;

        public String fee_url;

        public Builder() {
        }

        /**
         * A null message leaves all seven fields null. Otherwise the fields are copied, so one can
         * be changed before a new build.
         */
        public Builder(FeeInfoItem message) {
            super(message);
            if (message == null) return;
            this.fee_id = message.fee_id;
            this.fee_type = message.fee_type;
            this.fee_label = message.fee_label;
            this.fee_value = message.fee_value;
            this.fee_cust = message.fee_cust;
            this.fee_color = message.fee_color;
            this.fee_url = message.fee_url;
        }

        /**
         * Setters store values unchecked, and null makes a field unset again.
         */
        public Builder fee_id(String fee_id) {
            this.fee_id = fee_id;
            return this;
        }

        public Builder fee_type(Integer fee_type) {
            this.fee_type = fee_type;
            return this;
        }

        public Builder fee_label(String fee_label) {
            this.fee_label = fee_label;
            return this;
        }

        public Builder fee_value(String fee_value) {
            this.fee_value = fee_value;
            return this;
        }

        public Builder fee_cust(Integer fee_cust) {
            this.fee_cust = fee_cust;
            return this;
        }

        public Builder fee_color(String fee_color) {
            this.fee_color = fee_color;
            return this;
        }

        public Builder fee_url(String fee_url) {
            this.fee_url = fee_url;
            return this;
        }

        /**
         * Every build returns a new message with the builder's current values.
         */
        @Override
        public FeeInfoItem build() {
            return new FeeInfoItem(this);
        }
    }
}
