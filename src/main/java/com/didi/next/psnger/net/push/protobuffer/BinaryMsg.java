/*
 * A Wire protobuf message that pairs a DispatchMessageType value with opaque request bytes. It is
 * made only through its Builder. The Builder is filled by its setters or copied from an existing
 * message, and build then turns it into an immutable instance.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * A typed request for the dispatch server: type is a DispatchMessageType, payload the request
 * bytes.
 */
public final class BinaryMsg extends Message {

    /**
     * Readers use these defaults, for example through Wire.get, when a field is null because it
     * was not set or not on the wire.
     */
    public static final Integer DEFAULT_TYPE = 0;

    public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer type;

    @ProtoField(tag = 2, type = Message.Datatype.BYTES)
    public final ByteString payload;

    private BinaryMsg(Builder builder) {
        this.type = builder.type;
        this.payload = builder.payload;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<BinaryMsg> {

        public Integer type;

        public ByteString payload;

        public Builder() {
        }

        public Builder(BinaryMsg message) {
            super(message);
            if (message == null) return;
            this.type = message.type;
            this.payload = message.payload;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public BinaryMsg build() {
            return new BinaryMsg(this);
        }
    }
}
