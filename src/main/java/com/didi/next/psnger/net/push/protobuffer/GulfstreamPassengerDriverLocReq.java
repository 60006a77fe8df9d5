/*
 * An immutable Wire protobuf message with a repeated DriverLocationInfo list, integer ETA fields,
 * an ETA display string, an OrderStat and two integer flags. It is made only through its nested
 * Builder. Chained setters fill public builder fields, and build() passes the builder to the
 * private constructor, which stores each value in a final field and runs loc through
 * immutableCopyOf. Fields left unset on the builder stay null in the message, and readers fall
 * back to the DEFAULT_ constants, which the constructor never applies.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * Cars near the passenger, or the assigned car, with the time to reach the passenger.
 */
public final class GulfstreamPassengerDriverLocReq extends Message {

    /**
     * Readers use this empty list in place of an absent loc. An empty list and a missing field
     * therefore look the same to them.
     */
    public static final List<DriverLocationInfo> DEFAULT_LOC = Collections.emptyList();

    public static final Integer DEFAULT_ETA = 0;

    public static final String DEFAULT_ETA_STR = "";

    public static final Integer DEFAULT_ETA_DISTANCE = 0;

    public static final Integer DEFAULT_REDIRECT = 0;

    public static final OrderStat DEFAULT_ORDER_STAT = OrderStat.HomePage;

    public static final Integer DEFAULT_DEBUG_OPEN = 0;

    /**
     * Tag numbers identify fields on the wire, so renumbering one breaks decoding by the other
     * side. REPEATED makes loc a list that can hold any number of entries, none included.
     */
    @ProtoField(tag = 1, messageType = DriverLocationInfo.class, label = Message.Label.REPEATED)
    public final List<DriverLocationInfo> loc;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer eta;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String eta_str;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer eta_distance;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer redirect;

    @ProtoField(tag = 6, type = Message.Datatype.ENUM)
    public final OrderStat order_stat;

    @ProtoField(tag = 7, type = Message.Datatype.INT32)
    public final Integer debug_open;

    /**
     * This constructor is private, so Builder.build() is the only way to create an instance.
     */
    private GulfstreamPassengerDriverLocReq(Builder builder) {
        this.loc = immutableCopyOf(builder.loc);
        this.eta = builder.eta;
        this.eta_str = builder.eta_str;
        this.eta_distance = builder.eta_distance;
        this.redirect = builder.redirect;
        this.order_stat = builder.order_stat;
        this.debug_open = builder.debug_open;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<GulfstreamPassengerDriverLocReq> {

        public List<DriverLocationInfo> loc;

        public Integer eta;

        public String eta_str;

        public Integer eta_distance;

        public Integer redirect;

        public OrderStat order_stat;

        public Integer debug_open;

        public Builder() {
        }

        /**
         * Seeds a builder from a received message so a few fields can be changed and rebuilt. A
         * null message leaves every field null. loc is taken as it is, without the checkForNulls
         * pass that the loc setter applies.
         */
        public Builder(GulfstreamPassengerDriverLocReq message) {
            super(message);
            if (message == null) return;
            this.loc = message.loc;
            this.eta = message.eta;
            this.eta_str = message.eta_str;
            this.eta_distance = message.eta_distance;
            this.redirect = message.redirect;
            this.order_stat = message.order_stat;
            this.debug_open = message.debug_open;
        }

        public Builder loc(List<DriverLocationInfo> loc) {
            this.loc = checkForNulls(loc);
            return this;
        }

        public Builder eta(Integer eta) {
            this.eta = eta;
            return this;
        }

        public Builder eta_str(String eta_str) {
            this.eta_str = eta_str;
            return this;
        }

        public Builder eta_distance(Integer eta_distance) {
            this.eta_distance = eta_distance;
            return this;
        }

        public Builder redirect(Integer redirect) {
            this.redirect = redirect;
            return this;
        }

        public Builder order_stat(OrderStat order_stat) {
            this.order_stat = order_stat;
            return this;
        }

        public Builder debug_open(Integer debug_open) {
            this.debug_open = debug_open;
            return this;
        }

        @Override
        public GulfstreamPassengerDriverLocReq build() {
            return new GulfstreamPassengerDriverLocReq(this);
        }
    }
}
