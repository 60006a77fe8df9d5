/*
 * Wire protobuf message for an order's state: the order id, integer state codes and counts, three
 * strings and two nested messages, DriverInfo and DriverPos. It cannot change once built; the only
 * way in is the nested Builder, whose build() copies all fourteen builder fields into final fields
 * in one step, so the message never reflects later builder changes. Every field is a boxed Integer
 * or a reference and is null when the sender left it out, so readers must check for null or fall
 * back to the matching DEFAULT_ constant before unboxing.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The state of an order, with its driver once one has taken it.
 */
public final class PassengerOrderStatusReq extends Message {

    /**
     * Proto defaults, one per scalar field; the two message fields have none. Nothing here assigns
     * them, so a null field stays null rather than taking its default.
     */
    public static final String DEFAULT_OID = "";

    public static final Integer DEFAULT_STATUS = 0;

    public static final Integer DEFAULT_DRIVER_NUM = 0;

    public static final Integer DEFAULT_TIME_OUT = 0;

    public static final Integer DEFAULT_IS_ARRIVED = 0;

    public static final Integer DEFAULT_CONSULT_STATUS = 0;

    public static final Integer DEFAULT_SUB_STATUS = 0;

    public static final Integer DEFAULT_STRIVE_ORDER_DRIVER_NUM = 0;

    public static final Integer DEFAULT_COUNT_DOWN_TIME = 0;

    public static final String DEFAULT_PUSH_PASSENGER_MSG = "";

    public static final String DEFAULT_GET_LINE_MSG = "";

    public static final String DEFAULT_EXT_INFO = "";

    /**
     * Each tag is the field's number on the wire and must match the sender's schema; the Java name
     * plays no part in decoding.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    /**
     * INT32 fields arrive as a boxed Integer, null when absent; unboxing such a field without a
     * check throws NullPointerException.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer status;

    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer driver_num;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer time_out;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer is_arrived;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer consult_status;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer sub_status;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer strive_order_driver_num;

    @ProtoField(tag = 9, type = Message.Datatype.INT32)
    public final Integer count_down_time;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public final String push_passenger_msg;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public final String get_line_msg;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public final String ext_info;

    /**
     * Tags 13 and 14 carry no type, so Wire reads them as nested messages decoded into their own
     * classes.
     */
    @ProtoField(tag = 13)
    public final DriverInfo driver_info;

    @ProtoField(tag = 14)
    public final DriverPos driver_pos;

    private PassengerOrderStatusReq(Builder builder) {
        this.oid = builder.oid;
        this.status = builder.status;
        this.driver_num = builder.driver_num;
        this.time_out = builder.time_out;
        this.is_arrived = builder.is_arrived;
        this.consult_status = builder.consult_status;
        this.sub_status = builder.sub_status;
        this.strive_order_driver_num = builder.strive_order_driver_num;
        this.count_down_time = builder.count_down_time;
        this.push_passenger_msg = builder.push_passenger_msg;
        this.get_line_msg = builder.get_line_msg;
        this.ext_info = builder.ext_info;
        this.driver_info = builder.driver_info;
        this.driver_pos = builder.driver_pos;
        // Carries over the builder's unknown fields, so tags the sender adds beyond these fourteen
        // are kept when this message is encoded again.
        setBuilder(builder);
    }

    /**
     * Mutable, with public fields that may be set directly or through the chainable setters; one
     * builder can make many messages, each a snapshot taken at its build() call.
     */
    public static final class Builder extends Message.Builder<PassengerOrderStatusReq> {

        public String oid;

        public Integer status;

        public Integer driver_num;

        public Integer time_out;

        public Integer is_arrived;

        public Integer consult_status;

        public Integer sub_status;

        public Integer strive_order_driver_num;

        public Integer count_down_time;

        public String push_passenger_msg;

        public String get_line_msg;

        public String ext_info;

        public DriverInfo driver_info;

        public DriverPos driver_pos;

        public Builder() {
        }

        /**
         * Copies every field of message, so new Builder(m).status(2).build() gives a message equal
         * to m except for status; the two messages then share driver_info and driver_pos by
         * reference.
         */
        public Builder(PassengerOrderStatusReq message) {
            super(message);
            // With a null message the builder starts empty, just like the no-argument constructor.
            if (message == null) return;
            this.oid = message.oid;
            this.status = message.status;
            this.driver_num = message.driver_num;
            this.time_out = message.time_out;
            this.is_arrived = message.is_arrived;
            this.consult_status = message.consult_status;
            this.sub_status = message.sub_status;
            this.strive_order_driver_num = message.strive_order_driver_num;
            this.count_down_time = message.count_down_time;
            this.push_passenger_msg = message.push_passenger_msg;
            this.get_line_msg = message.get_line_msg;
            this.ext_info = message.ext_info;
            this.driver_info = message.driver_info;
            this.driver_pos = message.driver_pos;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder driver_num(Integer driver_num) {
            this.driver_num = driver_num;
            return this;
        }

        public Builder time_out(Integer time_out) {
            this.time_out = time_out;
            return this;
        }

        public Builder is_arrived(Integer is_arrived) {
            this.is_arrived = is_arrived;
            return this;
        }

        public Builder consult_status(Integer consult_status) {
            this.consult_status = consult_status;
            return this;
        }

        public Builder sub_status(Integer sub_status) {
            this.sub_status = sub_status;
            return this;
        }

        public Builder strive_order_driver_num(Integer strive_order_driver_num) {
            this.strive_order_driver_num = strive_order_driver_num;
            return this;
        }

        public Builder count_down_time(Integer count_down_time) {
            this.count_down_time = count_down_time;
            return this;
        }

        public Builder push_passenger_msg(String push_passenger_msg) {
            this.push_passenger_msg = push_passenger_msg;
            return this;
        }

        public Builder get_line_msg(String get_line_msg) {
            this.get_line_msg = get_line_msg;
            return this;
        }

        public Builder ext_info(String ext_info) {
            this.ext_info = ext_info;
            return this;
        }

        public Builder driver_info(DriverInfo driver_info) {
            this.driver_info = driver_info;
            return this;
        }

        public Builder driver_pos(DriverPos driver_pos) {
            this.driver_pos = driver_pos;
            return this;
        }

        @Override
        public PassengerOrderStatusReq build() {
            return new PassengerOrderStatusReq(this);
        }
    }
}
