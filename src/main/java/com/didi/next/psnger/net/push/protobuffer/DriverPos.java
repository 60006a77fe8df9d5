/*
 * A Wire protobuf message for the assigned driver: a nested Coordinate at tag 1 and three INT32
 * values. CarPosition.parseByte decodes it. It falls back to the DEFAULT_ constants for unset
 * integers and leaves lat and lng null when pos is absent.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Where the assigned driver is and how far (meters, minutes) from the passenger.
 */
public final class DriverPos extends Message {

    public static final Integer DEFAULT_ARRIVED_TIME = 0;

    public static final Integer DEFAULT_DISTANCE = 0;

    public static final Integer DEFAULT_DISTANCE_ENABLED = 0;

    /**
     * pos has no DEFAULT_ constant. It is null when absent, so readers must check it before
     * reading x or y.
     */
    @ProtoField(tag = 1)
    public final Coordinate pos;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer arrived_time;

    /**
     * distance is an integer here and becomes a string in CarPosition; for example 850 becomes
     * "850".
     */
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public final Integer distance;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer distance_enabled;

    private DriverPos(Builder builder) {
        this.pos = builder.pos;
        this.arrived_time = builder.arrived_time;
        this.distance = builder.distance;
        this.distance_enabled = builder.distance_enabled;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DriverPos> {

        public Coordinate pos;

        public Integer arrived_time;

        public Integer distance;

        public Integer distance_enabled;

        public Builder() {
        }

        /**
         * The copy keeps the same pos instance, whose fields are final.
         */
        public Builder(DriverPos message) {
            super(message);
            if (message == null) return;
            this.pos = message.pos;
            this.arrived_time = message.arrived_time;
            this.distance = message.distance;
            this.distance_enabled = message.distance_enabled;
        }

        public Builder pos(Coordinate pos) {
            this.pos = pos;
            return this;
        }

        public Builder arrived_time(Integer arrived_time) {
            this.arrived_time = arrived_time;
            return this;
        }

        public Builder distance(Integer distance) {
            this.distance = distance;
            return this;
        }

        public Builder distance_enabled(Integer distance_enabled) {
            this.distance_enabled = distance_enabled;
            return this;
        }

        /**
         * Each build makes a new DriverPos from the builder's current fields.
         */
        @Override
        public DriverPos build() {
            return new DriverPos(this);
        }
    }
}
