/*
 * An immutable Wire protobuf message with an order id, an int32 trade_status and five strings,
 * among them the paid amount as text. It is built only through the nested Builder: chained setters
 * fill public fields, and build() passes the builder to the private constructor, which assigns
 * each value to a final field. All fields are scalar, so no list is copied. Unset fields remain
 * null, and readers fall back to the DEFAULT_ constants.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The result of paying an order.
 */
public final class OrderPaySuccReq extends Message {

    public static final String DEFAULT_OID = "";

    /**
     * Because trade_status defaults to 0, an absent status and a status of 0 look the same to a
     * reader that applies this default.
     */
    public static final Integer DEFAULT_TRADE_STATUS = 0;

    public static final String DEFAULT_PAY_ORDER_TITLE = "";

    public static final String DEFAULT_PAY_ORDER_SUBTITLE = "";

    public static final String DEFAULT_PAY_INFO = "";

    /**
     * actual_pay_money is a STRING, so the amount arrives as text. For example, 12.5 travels as
     * "12.5" and must be parsed before any arithmetic.
     */
    public static final String DEFAULT_ACTUAL_PAY_MONEY = "";

    public static final String DEFAULT_SHARE_COUPON = "";

    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer trade_status;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String pay_order_title;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String pay_order_subtitle;

    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public final String pay_info;

    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public final String actual_pay_money;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String share_coupon;

    private OrderPaySuccReq(Builder builder) {
        this.oid = builder.oid;
        this.trade_status = builder.trade_status;
        this.pay_order_title = builder.pay_order_title;
        this.pay_order_subtitle = builder.pay_order_subtitle;
        this.pay_info = builder.pay_info;
        this.actual_pay_money = builder.actual_pay_money;
        this.share_coupon = builder.share_coupon;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<OrderPaySuccReq> {

        public String oid;

        public Integer trade_status;

        public String pay_order_title;

        public String pay_order_subtitle;

        public String pay_info;

        public String actual_pay_money;

        public String share_coupon;

        public Builder() {
        }

        /**
         * Copy constructor for editing a received result. A null message leaves all seven fields
         * null; otherwise each field is taken over unchanged.
         */
        public Builder(OrderPaySuccReq message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.trade_status = message.trade_status;
            this.pay_order_title = message.pay_order_title;
            this.pay_order_subtitle = message.pay_order_subtitle;
            this.pay_info = message.pay_info;
            this.actual_pay_money = message.actual_pay_money;
            this.share_coupon = message.share_coupon;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder trade_status(Integer trade_status) {
            this.trade_status = trade_status;
            return this;
        }

        public Builder pay_order_title(String pay_order_title) {
            this.pay_order_title = pay_order_title;
            return this;
        }

        public Builder pay_order_subtitle(String pay_order_subtitle) {
            this.pay_order_subtitle = pay_order_subtitle;
            return this;
        }

        public Builder pay_info(String pay_info) {
            this.pay_info = pay_info;
            return this;
        }

        public Builder actual_pay_money(String actual_pay_money) {
            this.actual_pay_money = actual_pay_money;
            return this;
        }

        public Builder share_coupon(String share_coupon) {
            this.share_coupon = share_coupon;
            return this;
        }

        /**
         * Does no validation. For example, a builder without oid gives a message whose oid is
         * null.
         */
        @Override
        public OrderPaySuccReq build() {
            return new OrderPaySuccReq(this);
        }
    }
}
