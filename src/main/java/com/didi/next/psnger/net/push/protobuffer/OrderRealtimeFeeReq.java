/*
 * An immutable Wire protobuf message with an order id, a total fee as text, a repeated FeeInfoItem
 * list and a repeated LocationInfo list for the track. The nested Builder collects values, and
 * build() hands it to the private constructor. The constructor assigns the strings and runs both
 * lists through immutableCopyOf. The list setters first pass their argument through checkForNulls.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * The running fee of a trip under way.
 */
public final class OrderRealtimeFeeReq extends Message {

    public static final String DEFAULT_OID = "";

    public static final String DEFAULT_TOTAL_FEE = "";

    public static final List<FeeInfoItem> DEFAULT_FEE_INFO = Collections.emptyList();

    public static final List<LocationInfo> DEFAULT_DRIVING_TRACK = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String total_fee;

    @ProtoField(tag = 3, messageType = FeeInfoItem.class, label = Message.Label.REPEATED)
    public final List<FeeInfoItem> fee_info;

    @ProtoField(tag = 4, messageType = LocationInfo.class, label = Message.Label.REPEATED)
    public final List<LocationInfo> driving_track;

    private OrderRealtimeFeeReq(Builder builder) {
        this.oid = builder.oid;
        this.total_fee = builder.total_fee;
        // These fields are set once here. Assigning different lists to the builder after build()
        // therefore does not change this message.
        this.fee_info = immutableCopyOf(builder.fee_info);
        this.driving_track = immutableCopyOf(builder.driving_track);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<OrderRealtimeFeeReq> {

        public String oid;

        public String total_fee;

        public List<FeeInfoItem> fee_info;

        public List<LocationInfo> driving_track;

        public Builder() {
        }

        /**
         * Takes both lists straight from the message, bypassing the checkForNulls that the setters
         * apply. A null message leaves all four fields null.
         */
        public Builder(OrderRealtimeFeeReq message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.total_fee = message.total_fee;
            this.fee_info = message.fee_info;
            this.driving_track = message.driving_track;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder total_fee(String total_fee) {
            this.total_fee = total_fee;
            return this;
        }

        public Builder fee_info(List<FeeInfoItem> fee_info) {
            this.fee_info = checkForNulls(fee_info);
            return this;
        }

        public Builder driving_track(List<LocationInfo> driving_track) {
            this.driving_track = checkForNulls(driving_track);
            return this;
        }

        /**
         * Enforces nothing, so an unset oid or total_fee comes out null.
         */
        @Override
        public OrderRealtimeFeeReq build() {
            return new OrderRealtimeFeeReq(this);
        }
    }
}
