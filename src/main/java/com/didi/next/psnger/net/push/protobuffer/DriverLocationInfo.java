/*
 * A Wire protobuf message of one driver id and a repeated list of Coordinate points at tag 2,
 * built through its Builder.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * One driver's recent track.
 */
public final class DriverLocationInfo extends Message {

    public static final Long DEFAULT_DIRVERID = 0L;

    /**
     * An unset list falls back to an empty list rather than null for readers that use this
     * default.
     */
    public static final List<Coordinate> DEFAULT_COORDS = Collections.emptyList();

    @ProtoField(tag = 1, type = Message.Datatype.INT64)
    public final Long dirverId;

    @ProtoField(tag = 2, messageType = Coordinate.class, label = Message.Label.REPEATED)
    public final List<Coordinate> coords;

    private DriverLocationInfo(Builder builder) {
        this.dirverId = builder.dirverId;
        // The list passes through immutableCopyOf here, while the copy constructor below takes
        // message.coords directly.
        this.coords = immutableCopyOf(builder.coords);
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<DriverLocationInfo> {

        public Long dirverId;

        public List<Coordinate> coords;

        public Builder() {
        }

        public Builder(DriverLocationInfo message) {
            super(message);
            if (message == null) return;
            this.dirverId = message.dirverId;
            this.coords = message.coords;
        }

        public Builder dirverId(Long dirverId) {
            this.dirverId = dirverId;
            return this;
        }

        public Builder coords(List<Coordinate> coords) {
            // Only this setter runs checkForNulls; assigning the public coords field directly
            // bypasses it.
            this.coords = checkForNulls(coords);
            return this;
        }

        @Override
        public DriverLocationInfo build() {
            return new DriverLocationInfo(this);
        }
    }
}
