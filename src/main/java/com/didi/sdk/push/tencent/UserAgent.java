/*
 * A Wire message describing the client when the long link connects. Seven optional string fields
 * are set through a chaining Builder, and build copies them into final fields, so a built
 * UserAgent never changes. No field is required, and nothing here checks or formats the values.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The client description sent when the long link connects.
 */
public final class UserAgent extends Message {

    /**
     * Defaults for the seven fields; the constructor doesn't apply them, so a field the builder
     * never set is null in the built message.
     */
    public static final String DEFAULT_OS_TYPE = "";

    public static final String DEFAULT_OS_VER = "";

    public static final String DEFAULT_MODEL = "";

    public static final String DEFAULT_CLIENT_VER = "";

    public static final String DEFAULT_NETWORK = "";

    public static final String DEFAULT_LOCATION = "";

    public static final String DEFAULT_CARRIER_OPERATOR = "";

    /**
     * Tags 1 to 7 are each field's number on the wire. Reordering the Java fields changes nothing,
     * but changing a tag breaks decoding by the peer.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String os_type;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String os_ver;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String model;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String client_ver;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String network;

    /**
     * A string field, so any location must be turned into text before it is set.
     */
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String location;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String carrier_operator;

    private UserAgent(Builder builder) {
        this.os_type = builder.os_type;
        this.os_ver = builder.os_ver;
        this.model = builder.model;
        this.client_ver = builder.client_ver;
        this.network = builder.network;
        this.location = builder.location;
        this.carrier_operator = builder.carrier_operator;
        setBuilder(builder);
    }

    /**
     * The builder's fields are public, so they can be assigned directly instead of through the
     * chaining setters; either way the constructor reads them.
     */
    public static final class Builder extends Message.Builder<UserAgent> {

        public String os_type;

        public String os_ver;

        public String model;

        public String client_ver;

        public String network;

        public String location;

        public String carrier_operator;

        public Builder() {
        }

        /**
         * Starts from an existing message's values, so that one field can be changed and a new
         * message built; a null message gives an empty builder.
         */
        public Builder(UserAgent message) {
            super(message);
            if (message == null) return;
            this.os_type = message.os_type;
            this.os_ver = message.os_ver;
            this.model = message.model;
            this.client_ver = message.client_ver;
            this.network = message.network;
            this.location = message.location;
            this.carrier_operator = message.carrier_operator;
        }

        /**
         * Each setter stores the value as given, null included, and returns this so that calls can
         * be chained.
         */
        public Builder os_type(String os_type) {
            this.os_type = os_type;
            return this;
        }

        public Builder os_ver(String os_ver) {
            this.os_ver = os_ver;
            return this;
        }

        public Builder model(String model) {
            this.model = model;
            return this;
        }

        public Builder client_ver(String client_ver) {
            this.client_ver = client_ver;
            return this;
        }

        public Builder network(String network) {
            this.network = network;
            return this;
        }

        public Builder location(String location) {
            this.location = location;
            return this;
        }

        public Builder carrier_operator(String carrier_operator) {
            this.carrier_operator = carrier_operator;
            return this;
        }

        /**
         * Builds a new message from the current values; no field is required or checked.
         */
        @Override
        public UserAgent build() {
            return new UserAgent(this);
        }
    }
}
