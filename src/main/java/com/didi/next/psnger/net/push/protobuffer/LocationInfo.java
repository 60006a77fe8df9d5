/*
 * A Wire protobuf message for one point: x and y as doubles with a CoordinateType, accuracy,
 * direction and speed as doubles, three float acceleration components, three float angles named
 * yaw, roll and pitch, and an int32 timestamp. Values reach it only through the nested Builder.
 * Its chained setters fill public fields, and build() hands them to the private constructor. Every
 * field is scalar, so each is assigned directly. Instances appear as elements of the repeated
 * driving_track of OrderRealtimeFeeReq. An unset field stays null, and readers fall back to the
 * matching DEFAULT_ constant.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * A point of the driving track with the device's motion readings.
 */
public final class LocationInfo extends Message {

    /**
     * Every numeric default is zero. A reader that falls back to these cannot tell an absent
     * reading from a real zero, such as a speed of 0.0.
     */
    public static final Double DEFAULT_X = 0D;

    public static final Double DEFAULT_Y = 0D;

    public static final CoordinateType DEFAULT_TYPE = CoordinateType.WGS_84;

    public static final Double DEFAULT_ACCURACY = 0D;

    public static final Double DEFAULT_DIRECTION = 0D;

    public static final Double DEFAULT_SPEED = 0D;

    public static final Float DEFAULT_ACCELERATEDSPEEDX = 0F;

    public static final Float DEFAULT_ACCELERATEDSPEEDY = 0F;

    public static final Float DEFAULT_ACCELERATEDSPEEDZ = 0F;

    public static final Float DEFAULT_INCLUDEDANGLEYAW = 0F;

    public static final Float DEFAULT_INCLUDEDANGLEROLL = 0F;

    public static final Float DEFAULT_INCLUDEDANGLEPITCH = 0F;

    public static final Integer DEFAULT_TIMESTAMP = 0;

    /**
     * x and y are DOUBLE on the wire, which protobuf encodes in eight bytes each. The motion
     * readings below are FLOAT, encoded in four. Narrowing x or y to FLOAT would change the wire
     * format and lose precision.
     */
    @ProtoField(tag = 1, type = Message.Datatype.DOUBLE)
    public final Double x;

    @ProtoField(tag = 2, type = Message.Datatype.DOUBLE)
    public final Double y;

    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public final CoordinateType type;

    @ProtoField(tag = 4, type = Message.Datatype.DOUBLE)
    public final Double accuracy;

    @ProtoField(tag = 5, type = Message.Datatype.DOUBLE)
    public final Double direction;

    @ProtoField(tag = 6, type = Message.Datatype.DOUBLE)
    public final Double speed;

    /**
     * The six FLOAT fields are Java Float, so a double reading has to be narrowed with a cast
     * before it is set. For example, 9.81 becomes 9.81f.
     */
    @ProtoField(tag = 7, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedX;

    @ProtoField(tag = 8, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedY;

    @ProtoField(tag = 9, type = Message.Datatype.FLOAT)
    public final Float acceleratedSpeedZ;

    @ProtoField(tag = 10, type = Message.Datatype.FLOAT)
    public final Float includedAngleYaw;

    @ProtoField(tag = 11, type = Message.Datatype.FLOAT)
    public final Float includedAngleRoll;

    @ProtoField(tag = 12, type = Message.Datatype.FLOAT)
    public final Float includedAnglePitch;

    /**
     * Encoded as INT32, so it holds at most 2147483647, unlike the INT64 driver_ids of
     * PassengerLocReq.
     */
    @ProtoField(tag = 13, type = Message.Datatype.INT32)
    public final Integer timestamp;

    /**
     * Assigns each builder value as it is, null included. No field is repeated, so nothing goes
     * through immutableCopyOf here, unlike the list-bearing messages.
     */
    private LocationInfo(Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.type = builder.type;
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
        this.speed = builder.speed;
        this.acceleratedSpeedX = builder.acceleratedSpeedX;
        this.acceleratedSpeedY = builder.acceleratedSpeedY;
        this.acceleratedSpeedZ = builder.acceleratedSpeedZ;
        this.includedAngleYaw = builder.includedAngleYaw;
        this.includedAngleRoll = builder.includedAngleRoll;
        this.includedAnglePitch = builder.includedAnglePitch;
        this.timestamp = builder.timestamp;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<LocationInfo> {

        public Double x;

        public Double y;

        public CoordinateType type;

        public Double accuracy;

        public Double direction;

        public Double speed;

        public Float acceleratedSpeedX;

        public Float acceleratedSpeedY;

        public Float acceleratedSpeedZ;

        public Float includedAngleYaw;

        public Float includedAngleRoll;

        public Float includedAnglePitch;

        public Integer timestamp;

        public Builder() {
        }

        /**
         * Starts a builder from an existing point, for example to change only timestamp and
         * rebuild. A null message leaves all thirteen fields null.
         */
        public Builder(LocationInfo message) {
            super(message);
            if (message == null) return;
            this.x = message.x;
            this.y = message.y;
            this.type = message.type;
            this.accuracy = message.accuracy;
            this.direction = message.direction;
            this.speed = message.speed;
            this.acceleratedSpeedX = message.acceleratedSpeedX;
            this.acceleratedSpeedY = message.acceleratedSpeedY;
            this.acceleratedSpeedZ = message.acceleratedSpeedZ;
            this.includedAngleYaw = message.includedAngleYaw;
            this.includedAngleRoll = message.includedAngleRoll;
            this.includedAnglePitch = message.includedAnglePitch;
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

        public Builder accuracy(Double accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(Double direction) {
            this.direction = direction;
            return this;
        }

        public Builder speed(Double speed) {
            this.speed = speed;
            return this;
        }

        public Builder acceleratedSpeedX(Float acceleratedSpeedX) {
            this.acceleratedSpeedX = acceleratedSpeedX;
            return this;
        }

        public Builder acceleratedSpeedY(Float acceleratedSpeedY) {
            this.acceleratedSpeedY = acceleratedSpeedY;
            return this;
        }

        public Builder acceleratedSpeedZ(Float acceleratedSpeedZ) {
            this.acceleratedSpeedZ = acceleratedSpeedZ;
            return this;
        }

        public Builder includedAngleYaw(Float includedAngleYaw) {
            this.includedAngleYaw = includedAngleYaw;
            return this;
        }

        public Builder includedAngleRoll(Float includedAngleRoll) {
            this.includedAngleRoll = includedAngleRoll;
            return this;
        }

        public Builder includedAnglePitch(Float includedAnglePitch) {
            this.includedAnglePitch = includedAnglePitch;
            return this;
        }

        public Builder timestamp(Integer timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        /**
         * build() runs no check of required fields. A builder with nothing set yields a point
         * whose thirteen fields are all null.
         */
        @Override
        public LocationInfo build() {
            return new LocationInfo(this);
        }
    }
}
