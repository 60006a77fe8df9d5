/*
 * Wire protobuf message with an order id, an integer trade status and a token, built through the
 * nested Builder, whose build() copies the three builder fields into final ones. Fields not set
 * stay null and are not written when encoding; Builder(message) starts from an existing message so
 * one field can be changed and a fresh copy built.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks the dispatch server for the pay state of an order.
 */
public final class PassengerPayStatusReq extends Message {

    public static final String DEFAULT_OID = "";

    public static final Integer DEFAULT_TRADE_STATUS = 0;

    public static final String DEFAULT_TOKEN = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    /**
     * Boxed Integer, null when absent; compare or unbox it only after a null check or with
     * DEFAULT_TRADE_STATUS as the fallback.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer trade_status;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String token;

    private PassengerPayStatusReq(Builder builder) {
        this.oid = builder.oid;
        this.trade_status = builder.trade_status;
        this.token = builder.token;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PassengerPayStatusReq> {

        public String oid;

        public Integer trade_status;

        public String token;

        public Builder() {
        }

        public Builder(PassengerPayStatusReq message) {
            super(message);
            // A null message gives an empty builder.
            if (message == null) return;
            this.oid = message.oid;
            this.trade_status = message.trade_status;
            this.token = message.token;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder trade_status(Integer trade_status) {
            this.trade_status = trade_status;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        @Override
        public PassengerPayStatusReq build() {
            return new PassengerPayStatusReq(this);
        }
    }
}
