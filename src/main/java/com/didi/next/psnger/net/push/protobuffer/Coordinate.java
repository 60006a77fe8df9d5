/*
 * A Wire protobuf point used both for positions sent up and for tracks read back. It holds the
 * longitude in x and the latitude in y, plus the coordinate system, heading and timestamp. Every
 * field is a nullable wrapper, so an unset field is null in the message. Readers then fall back to
 * the DEFAULT_ constants, as CarPosition does with Wire.get.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A point: x is the longitude, y the latitude; angle and timestamp (seconds) for moving cars.
 */
public final class Coordinate extends Message {

    public static final Double DEFAULT_X = 0D;

    public static final Double DEFAULT_Y = 0D;

    /**
     * An unset type falls back to WGS_84, so type must be set whenever points are in another
     * system, as SlidingPushManager does with GCJ_02.
     */
    public static final CoordinateType DEFAULT_TYPE = CoordinateType.WGS_84;

    public static final Float DEFAULT_ANGLE = 0F;

    public static final Integer DEFAULT_TIMESTAMP = 0;

    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double x;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double y;

    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final CoordinateType type;

    @ProtoField(tag = 4, type = Message.Datatype.FLOAT)
    public final Float angle;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer timestamp;

    /**
     * The private constructor takes every field from the builder, so build is the only way to get
     * an instance.
     */
    private Coordinate(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.type = builder.type;
        this.angle = builder.angle;
        this.timestamp = builder.timestamp;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<Coordinate> {

        public Double x;

        public Double y;

        public CoordinateType type;

        public Float angle;

        public Integer timestamp;

        public Builder() {
        }

        public Builder(Coordinate message) {
            super(message);
            if (message == null) return;
            this.x = message.x;
            this.y = message.y;
            this.type = message.type;
            this.angle = message.angle;
            this.timestamp = message.timestamp;
        }

        public Builder x(Double x) {
            this.x = x;
            return this;
        }

        public Builder y(Double y) {
            this.y = y;
            return this;
        }

        public Builder type(CoordinateType type) {
            this.type = type;
            return this;
        }

        public Builder angle(Float angle) {
            this.angle = angle;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        @Override
        public Coordinate build() {
            return new Coordinate(this);
        }
    }
}
