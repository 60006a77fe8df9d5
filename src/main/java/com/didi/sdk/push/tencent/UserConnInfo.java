/*
 * Defines a protobuf message, mapped through Wire, with three optional fields: ip as raw bytes,
 * port as int32 and zone as a string. Instances are immutable. Builder gathers values, optionally
 * copied from an existing message, and build() creates the message through the private
 * constructor. Equality compares all three fields, and the hash is computed once and cached.
 */
package com.didi.sdk.push.tencent;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class UserConnInfo extends Message {

    /**
     * The constructors store fields exactly as given, so an unset field stays null rather than
     * taking these defaults.
     */
    public static final ByteString DEFAULT_IP = ByteString.EMPTY;

    public static final Integer DEFAULT_PORT = 0;

    public static final String DEFAULT_ZONE = "";

    @ProtoField(tag = 1, type = Message.Datatype.BYTES)
    public final ByteString ip;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer port;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String zone;

    public UserConnInfo(ByteString ip, Integer port, String zone) {
        this.ip = ip;
        this.port = port;
        this.zone = zone;
    }

    private UserConnInfo(Builder builder) {
        this(builder.ip, builder.port, builder.zone);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UserConnInfo)) return false;
        UserConnInfo o = (UserConnInfo) other;
        return equals(ip, o.ip)
                && equals(port, o.port)
                && equals(zone, o.zone);
    }

    @Override
    public int hashCode() {
        // The inherited hashCode field holds 0 until the hash is computed. A message whose hash
        // works out to 0, such as one with all fields null, recomputes it on every call.
        int result = hashCode;
        if (result == 0) {
            result = ip != null ? ip.hashCode() : 0;
            result = result * 37 + (port != null ? port.hashCode() : 0);
            result = result * 37 + (zone != null ? zone.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UserConnInfo> {

        public ByteString ip;

        public Integer port;

        public String zone;

        public Builder() {
        }

        /**
         * A null message leaves every builder field null.
         */
        public Builder(UserConnInfo message) {
            super(message);
            if (message == null) return;
            this.ip = message.ip;
            this.port = message.port;
            this.zone = message.zone;
        }

        public Builder ip(ByteString ip) {
            this.ip = ip;
            return this;
        }

        public Builder port(Integer port) {
            this.port = port;
            return this;
        }

        public Builder zone(String zone) {
            this.zone = zone;
            return this;
        }

        @Override
        public UserConnInfo build() {
            return new UserConnInfo(this);
        }
    }
}
