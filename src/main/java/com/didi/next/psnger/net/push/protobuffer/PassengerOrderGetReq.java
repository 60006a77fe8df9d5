/*
 * Wire protobuf message carrying a phone, token, order id, status, wait text and a nested
 * Coordinate, made only through the nested Builder, since the constructor is private. A caller
 * sets fields with the chainable setters and calls build(), which copies each builder field into a
 * final field; any field not set stays null and is left off the wire. Builder(message) goes the
 * other way, seeding a builder from an existing message so one field can be changed and a new copy
 * built.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * Asks the dispatch server for the state of an order.
 */
public final class PassengerOrderGetReq extends Message {

    /**
     * Proto defaults for each scalar field; build() never reads them, so a field left unset stays
     * null rather than taking its default.
     */
    public static final String DEFAULT_PHONE = "";

    public static final String DEFAULT_TOKEN = "";

    public static final String DEFAULT_OID = "";

    public static final Integer DEFAULT_STATUS = 0;

    public static final String DEFAULT_WAIT = "";

    /**
     * Tags 1 to 6 are the field numbers on the wire; the peer decodes by tag, not by name, so no
     * tag may be changed or reused.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String phone;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String token;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public final Integer status;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String wait;

    /**
     * No type is given, so Wire treats this as an embedded message and encodes it as a nested
     * Coordinate.
     */
    @ProtoField(tag = 6)
    public final Coordinate coordinate;

    private PassengerOrderGetReq(Builder builder) {
        this.phone = builder.phone;
        this.token = builder.token;
        this.oid = builder.oid;
        this.status = builder.status;
        this.wait = builder.wait;
        this.coordinate = builder.coordinate;
        // Hands the builder's unknown fields, tags this class does not declare, to the message so
        // they survive re-encoding.
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<PassengerOrderGetReq> {

        public String phone;

        public String token;

        public String oid;

        public Integer status;

        public String wait;

        public Coordinate coordinate;

        public Builder() {
        }

        public Builder(PassengerOrderGetReq message) {
            super(message);
            if (message == null) return;
            this.phone = message.phone;
            this.token = message.token;
            this.oid = message.oid;
            this.status = message.status;
            this.wait = message.wait;
            this.coordinate = message.coordinate;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder status(Integer status) {
            this.status = status;
            return this;
        }

        public Builder wait(String wait) {
            this.wait = wait;
            return this;
        }

        public Builder coordinate(Coordinate coordinate) {
            this.coordinate = coordinate;
            return this;
        }

        @Override
        public PassengerOrderGetReq build() {
            return new PassengerOrderGetReq(this);
        }
    }
}
