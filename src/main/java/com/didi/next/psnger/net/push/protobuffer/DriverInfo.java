/*
 * A Wire protobuf message with twelve driver fields at tags 1 to 12, each a nullable wrapper.
 * Instances come only from Builder.build. The builder can start empty or as a copy of an existing
 * message. Its fluent setters each set one field and return the builder, so calls can be chained.
 * A field that is never set stays null in the built message, and readers pick the matching
 * DEFAULT_ constant instead.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The driver who took an order.
 */
public final class DriverInfo extends Message {

    /**
     * Fallbacks for unset fields: 0 for the whole numbers, 0F for level_new and "" for the texts.
     * A reader calling Wire.get(info.cnt_order, DEFAULT_CNT_ORDER) on a message without cnt_order
     * gets 0.
     */
    public static final Long DEFAULT_DRIVER_ID = 0L;

    public static final String DEFAULT_DRIVER_NAME = "";

    public static final String DEFAULT_DRIVER_PHONE = "";

    public static final String DEFAULT_DRIVER_CARD = "";

    public static final String DEFAULT_DRIVER_COMPANY = "";

    public static final String DEFAULT_CAR_TYPE = "";

    public static final String DEFAULT_DRIVER_HEADPIC = "";

    public static final Float DEFAULT_LEVEL_NEW = 0F;

    public static final Integer DEFAULT_CNT_ORDER = 0;

    public static final Integer DEFAULT_CNT_POSITIVE = 0;

    public static final Integer DEFAULT_IS_PROTECT = 0;

    public static final Integer DEFAULT_IS_TIMEOUT = 0;

    /**
     * Tag numbers, not field order, identify each value on the wire. A tag must therefore not
     * change once messages are exchanged, though the Java field name may.
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long driver_id;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String driver_name;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String driver_phone;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String driver_card;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String driver_company;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String car_type;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String driver_headPic;

    /**
     * level_new is a FLOAT, the only non-integer number in this message.
     */
    @ProtoField(tag = 8, type = Message.Datatype.FLOAT)
    public final Float level_new;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer cnt_order;

    @ProtoField(tag = 10, type = Message.Datatype.INT32)
    public final Integer cnt_positive;

    /**
     * is_protect and is_timeout are INT32 values rather than booleans, with 0 as their default.
     */
    @ProtoField(tag = 11, type = Message.Datatype.INT32)
    public final Integer is_protect;

    @ProtoField(tag = 12, type = Message.Datatype.INT32)
    public final Integer is_timeout;

    /**
     * Copies each builder field as it is, nulls included, then passes the builder to setBuilder of
     * the Wire base class.
     */
    private DriverInfo(Builder builder) {
        this.driver_id = builder.driver_id;
        this.driver_name = builder.driver_name;
        this.driver_phone = builder.driver_phone;
        this.driver_card = builder.driver_card;
        this.driver_company = builder.driver_company;
        this.car_type = builder.car_type;
        this.driver_headPic = builder.driver_headPic;
        this.level_new = builder.level_new;
        this.cnt_order = builder.cnt_order;
        this.cnt_positive = builder.cnt_positive;
        this.is_protect = builder.is_protect;
        this.is_timeout = builder.is_timeout;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DriverInfo> {

        public Long driver_id;

        public String driver_name;

        public String driver_phone;

        public String driver_card;

        public String driver_company;

        public String car_type;

        public String driver_headPic;

        public Float level_new;

        public Integer cnt_order;

        public Integer cnt_positive;

        public Integer is_protect;

        public Integer is_timeout;

        public Builder() {
        }

        /**
         * A null message returns right after super(message), leaving every field null as in a
         * fresh builder. Otherwise all twelve fields are copied, so one can be changed and a new
         * message built.
         */
        public Builder(DriverInfo message) {
            super(message);
            if (message == null) return;
            this.driver_id = message.driver_id;
            this.driver_name = message.driver_name;
            this.driver_phone = message.driver_phone;
            this.driver_card = message.driver_card;
            this.driver_company = message.driver_company;
            this.car_type = message.car_type;
            this.driver_headPic = message.driver_headPic;
            this.level_new = message.level_new;
            this.cnt_order = message.cnt_order;
            this.cnt_positive = message.cnt_positive;
            this.is_protect = message.is_protect;
            this.is_timeout = message.is_timeout;
        }

        /**
         * Each setter stores its value without checks, so passing null makes a field unset again.
         */
        public Builder driver_id(Long driver_id) {
            this.driver_id = driver_id;
            return this;
        }

        public Builder driver_name(String driver_name) {
            this.driver_name = driver_name;
            return this;
        }

        public Builder driver_phone(String driver_phone) {
            this.driver_phone = driver_phone;
            return this;
        }

        public Builder driver_card(String driver_card) {
            this.driver_card = driver_card;
            return this;
        }

        public Builder driver_company(String driver_company) {
            this.driver_company = driver_company;
            return this;
        }

        public Builder car_type(String car_type) {
            this.car_type = car_type;
            return this;
        }

        public Builder driver_headPic(String driver_headPic) {
            this.driver_headPic = driver_headPic;
            return this;
        }

        public Builder level_new(Float level_new) {
            this.level_new = level_new;
            return this;
        }

        public Builder cnt_order(Integer cnt_order) {
            this.cnt_order = cnt_order;
            return this;
        }

        public Builder cnt_positive(Integer cnt_positive) {
            this.cnt_positive = cnt_positive;
            return this;
        }

        public Builder is_protect(Integer is_protect) {
            this.is_protect = is_protect;
            return this;
        }

        public Builder is_timeout(Integer is_timeout) {
            this.is_timeout = is_timeout;
            return this;
        }

        /**
         * Each call makes a new message from the builder's current fields. The builder can be
         * reused: set driver_name again and build a second message.
         */
        @Override
        public DriverInfo build() {
            return new DriverInfo(this);
        }
    }
}
