/*
 * An immutable Wire protobuf message. It carries a phone number string, a Role, a nested
 * Coordinate, the int32 product_id and car_level, an OrderStat, a map type string, an int32
 * passenger_state, a repeated int64 list of driver ids, a repeated Coordinate list and an extra
 * string. It is assembled through the nested Builder and built by the private constructor. The
 * constructor assigns scalar and nested values directly and passes the two lists through
 * immutableCopyOf. Unset values stay null, and readers use the DEFAULT_ constants in their place.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * The passenger's position sent up to the coordinate server, asking for the cars near it or for
 * the assigned drivers' positions.
 */
public final class PassengerLocReq extends Message {

    public static final String DEFAULT_PHONE_NUM = "";

    /**
     * A reader that applies this default treats an absent role as Role.Driver.
     */
    public static final Role DEFAULT_ROLE = Role.Driver;

    public static final Integer DEFAULT_PRODUCT_ID = 0;

    public static final Integer DEFAULT_CAR_LEVEL = 0;

    public static final OrderStat DEFAULT_ORDER_STAT = OrderStat.HomePage;

    public static final String DEFAULT_SDKMAPTYPE = "";

    public static final Integer DEFAULT_PASSENGER_STATE = 0;

    public static final List<Long> DEFAULT_DRIVER_IDS = Collections.emptyList();

    public static final List<Coordinate> DEFAULT_ETA_POINTS = Collections.emptyList();

    public static final String DEFAULT_EXTRA = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String phone_num;

    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public final Role role;

    /**
     * coordinate is a single nested message with no DEFAULT_ constant. When unset it is null, not
     * a zero point.
     */
    @ProtoField(tag = 3)
    public final Coordinate coordinate;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer product_id;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer car_level;

    @ProtoField(tag = 6, type = Message.Datatype.ENUM)
    public final OrderStat order_stat;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String sdkmaptype;

    @ProtoField(tag = 8, type = Message.Datatype.INT32)
    public final Integer passenger_state;

    /**
     * driver_ids is INT64, mapped to Long, so ids above 2147483647 fit, unlike the INT32 fields of
     * this message. Its setter passes the list through checkForNulls.
     */
    @ProtoField(tag = 9, type = Message.Datatype.INT64, label = Message.Label.REPEATED)
    public final List<Long> driver_ids;

    /**
     * eta_points uses the same Coordinate type as field 3, but as a repeated list that can hold
     * any number of points, none included.
     */
    @ProtoField(tag = 10, messageType = Coordinate.class, label = Message.Label.REPEATED)
    public final List<Coordinate> eta_points;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public final String extra;

    private PassengerLocReq(Builder builder) {
        this.phone_num = builder.phone_num;
        this.role = builder.role;
        this.coordinate = builder.coordinate;
        this.product_id = builder.product_id;
        this.car_level = builder.car_level;
        this.order_stat = builder.order_stat;
        this.sdkmaptype = builder.sdkmaptype;
        this.passenger_state = builder.passenger_state;
        this.driver_ids = immutableCopyOf(builder.driver_ids);
        this.eta_points = immutableCopyOf(builder.eta_points);
        this.extra = builder.extra;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PassengerLocReq> {

        public String phone_num;

        public Role role;

        public Coordinate coordinate;

        public Integer product_id;

        public Integer car_level;

        public OrderStat order_stat;

        public String sdkmaptype;

        public Integer passenger_state;

        public List<Long> driver_ids;

        public List<Coordinate> eta_points;

        public String extra;

        public Builder() {
        }

        /**
         * Takes the two lists and the nested coordinate straight from the message, without
         * checkForNulls. A null message leaves all eleven fields null.
         */
        public Builder(PassengerLocReq message) {
            super(message);
            if (message == null) return;
            this.phone_num = message.phone_num;
            this.role = message.role;
            this.coordinate = message.coordinate;
            this.product_id = message.product_id;
            this.car_level = message.car_level;
            this.order_stat = message.order_stat;
            this.sdkmaptype = message.sdkmaptype;
            this.passenger_state = message.passenger_state;
            this.driver_ids = message.driver_ids;
            this.eta_points = message.eta_points;
            this.extra = message.extra;
        }

        public Builder phone_num(String phone_num) {
            this.phone_num = phone_num;
            return this;
        }

        public Builder role(Role role) {
            this.role = role;
            return this;
        }

        public Builder coordinate(Coordinate coordinate) {
            this.coordinate = coordinate;
            return this;
        }

        public Builder product_id(Integer product_id) {
            this.product_id = product_id;
            return this;
        }

        public Builder car_level(Integer car_level) {
            this.car_level = car_level;
            return this;
        }

        public Builder order_stat(OrderStat order_stat) {
            this.order_stat = order_stat;
            return this;
        }

        public Builder sdkmaptype(String sdkmaptype) {
            this.sdkmaptype = sdkmaptype;
            return this;
        }

        public Builder passenger_state(Integer passenger_state) {
            this.passenger_state = passenger_state;
            return this;
        }

        public Builder driver_ids(List<Long> driver_ids) {
            this.driver_ids = checkForNulls(driver_ids);
            return this;
        }

        public Builder eta_points(List<Coordinate> eta_points) {
            this.eta_points = checkForNulls(eta_points);
            return this;
        }

        public Builder extra(String extra) {
            this.extra = extra;
            return this;
        }

        /**
         * No validation is done. A request built without coordinate or phone_num is still
         * returned, with those fields null.
         */
        @Override
        public PassengerLocReq build() {
            return new PassengerLocReq(this);
        }
    }
}
