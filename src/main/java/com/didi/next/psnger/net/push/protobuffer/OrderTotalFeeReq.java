/*
 * An immutable Wire protobuf message for a finished order's fee. It holds title and button
 * strings, the int32 penny_flag and pay_type, car fee and favour titles and totals as strings, fee
 * objection strings, two repeated FeeInfoItem lists, a nested RefundInfoReq, a repeated Payments
 * list and a further pay info string. The nested Builder gathers these through chained setters,
 * and build() hands it to the private constructor. The constructor assigns scalars and refund_info
 * as they are and runs the three lists through immutableCopyOf. Unset fields come out null, and
 * readers fall back to the DEFAULT_ constants.
 */
package com.didi.next.psnger.net.push.protobuffer;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * The final fee of a finished trip and how it can be paid.
 */
public final class OrderTotalFeeReq extends Message {

    public static final String DEFAULT_OID = "";

    public static final String DEFAULT_PAY_TITLE = "";

    public static final String DEFAULT_PAY_BUTTON_TITLE = "";

    public static final String DEFAULT_PAY_BUTTON_TITLE_LABEL = "";

    /**
     * penny_flag and pay_type are INT32 with default 0. Once a reader applies the default, a
     * missing value and an explicit 0 read the same.
     */
    public static final Integer DEFAULT_PENNY_FLAG = 0;

    public static final Integer DEFAULT_PAY_TYPE = 0;

    public static final String DEFAULT_EXT_MSG = "";

    public static final String DEFAULT_CARFEE_TITLE = "";

    /**
     * carfee_total and favour_total are strings, not numbers. For example, a total of 30 travels
     * as the text "30" and has to be parsed before it can be added or compared.
     */
    public static final String DEFAULT_CARFEE_TOTAL = "";

    public static final String DEFAULT_FAVOUR_TITLE = "";

    public static final String DEFAULT_FAVOUR_TOTAL = "";

    public static final String DEFAULT_EXTRA_INFO = "";

    public static final String DEFAULT_FEE_OBJECTION_ENTRANCE = "";

    public static final String DEFAULT_FEE_OBJECTION_PAGE = "";

    public static final List<FeeInfoItem> DEFAULT_BASICFEEINFOLIST = Collections.emptyList();

    public static final List<FeeInfoItem> DEFAULT_FAVOURFEEINFOLIST = Collections.emptyList();

    public static final List<Payments> DEFAULT_PAYMENTS = Collections.emptyList();

    public static final String DEFAULT_WXAGENT_PAYINFO = "";

    /**
     * Tags run from 1 to 19 without gaps, so a new field needs an unused number such as 20.
     * Reusing a number would make older payloads decode into the wrong field.
     */
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public final String oid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String pay_title;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String pay_button_title;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String pay_button_title_label;

    @ProtoField(tag = 5, type = Message.Datatype.INT32)
    public final Integer penny_flag;

    @ProtoField(tag = 6, type = Message.Datatype.INT32)
    public final Integer pay_type;

    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public final String ext_msg;

    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public final String carfee_title;

    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public final String carfee_total;

    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public final String favour_title;

    @ProtoField(tag = 11, type = Message.Datatype.STRING)
    public final String favour_total;

    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public final String extra_info;

    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public final String fee_objection_entrance;

    @ProtoField(tag = 14, type = Message.Datatype.STRING)
    public final String fee_objection_page;

    /**
     * basicFeeInfoList and favourFeeInfoList share the FeeInfoItem type, but each is read by its
     * own tag, 15 or 16. An item put in one list is never seen in the other.
     */
    @ProtoField(tag = 15, messageType = FeeInfoItem.class, label = Message.Label.REPEATED)
    public final List<FeeInfoItem> basicFeeInfoList;

    @ProtoField(tag = 16, messageType = FeeInfoItem.class, label = Message.Label.REPEATED)
    public final List<FeeInfoItem> favourFeeInfoList;

    /**
     * The annotation gives only the tag, as for the nested coordinate of PassengerLocReq. There is
     * no DEFAULT_ constant for it, so an absent refund_info is null and has to be checked before
     * use.
     */
    @ProtoField(tag = 17)
    public final RefundInfoReq refund_info;

    @ProtoField(tag = 18, messageType = Payments.class, label = Message.Label.REPEATED)
    public final List<Payments> payments;

    @ProtoField(tag = 19, type = Message.Datatype.STRING)
    public final String wxagent_payinfo;

    /**
     * Each line sets an independent final field, so the order of assignment does not matter. Only
     * the three repeated lists go through immutableCopyOf. refund_info keeps the same object
     * reference the builder holds.
     */
    private OrderTotalFeeReq(Builder builder) {
        this.oid = builder.oid;
        this.pay_title = builder.pay_title;
        this.pay_button_title = builder.pay_button_title;
        this.pay_button_title_label = builder.pay_button_title_label;
        this.penny_flag = builder.penny_flag;
        this.pay_type = builder.pay_type;
        this.ext_msg = builder.ext_msg;
        this.carfee_title = builder.carfee_title;
        this.carfee_total = builder.carfee_total;
        this.favour_title = builder.favour_title;
        this.favour_total = builder.favour_total;
        this.extra_info = builder.extra_info;
        this.fee_objection_entrance = builder.fee_objection_entrance;
        this.fee_objection_page = builder.fee_objection_page;
        this.basicFeeInfoList = immutableCopyOf(builder.basicFeeInfoList);
        this.favourFeeInfoList = immutableCopyOf(builder.favourFeeInfoList);
        this.refund_info = builder.refund_info;
        this.payments = immutableCopyOf(builder.payments);
        this.wxagent_payinfo = builder.wxagent_payinfo;
        setBuilder(builder);
    }

    public static final class Builder extends Message.Builder<OrderTotalFeeReq> {

        public String oid;

        public String pay_title;

        public String pay_button_title;

        public String pay_button_title_label;

        public Integer penny_flag;

        public Integer pay_type;

        public String ext_msg;

        public String carfee_title;

        public String carfee_total;

        public String favour_title;

        public String favour_total;

        public String extra_info;

        public String fee_objection_entrance;

        public String fee_objection_page;

        public List<FeeInfoItem> basicFeeInfoList;

        public List<FeeInfoItem> favourFeeInfoList;

        public RefundInfoReq refund_info;

        public List<Payments> payments;

        public String wxagent_payinfo;

        public Builder() {
        }

        /**
         * Seeds a builder from a received fee message so a few fields can be changed and rebuilt.
         * The three lists are taken directly, skipping the checkForNulls their setters apply. A
         * null message leaves all nineteen fields null.
         */
        public Builder(OrderTotalFeeReq message) {
            super(message);
            if (message == null) return;
            this.oid = message.oid;
            this.pay_title = message.pay_title;
            this.pay_button_title = message.pay_button_title;
            this.pay_button_title_label = message.pay_button_title_label;
            this.penny_flag = message.penny_flag;
            this.pay_type = message.pay_type;
            this.ext_msg = message.ext_msg;
            this.carfee_title = message.carfee_title;
            this.carfee_total = message.carfee_total;
            this.favour_title = message.favour_title;
            this.favour_total = message.favour_total;
            this.extra_info = message.extra_info;
            this.fee_objection_entrance = message.fee_objection_entrance;
            this.fee_objection_page = message.fee_objection_page;
            this.basicFeeInfoList = message.basicFeeInfoList;
            this.favourFeeInfoList = message.favourFeeInfoList;
            this.refund_info = message.refund_info;
            this.payments = message.payments;
            this.wxagent_payinfo = message.wxagent_payinfo;
        }

        public Builder oid(String oid) {
            this.oid = oid;
            return this;
        }

        public Builder pay_title(String pay_title) {
            this.pay_title = pay_title;
            return this;
        }

        public Builder pay_button_title(String pay_button_title) {
            this.pay_button_title = pay_button_title;
            return this;
        }

        public Builder pay_button_title_label(String pay_button_title_label) {
            this.pay_button_title_label = pay_button_title_label;
            return this;
        }

        public Builder penny_flag(Integer penny_flag) {
            this.penny_flag = penny_flag;
            return this;
        }

        public Builder pay_type(Integer pay_type) {
            this.pay_type = pay_type;
            return this;
        }

        public Builder ext_msg(String ext_msg) {
            this.ext_msg = ext_msg;
            return this;
        }

        public Builder carfee_title(String carfee_title) {
            this.carfee_title = carfee_title;
            return this;
        }

        public Builder carfee_total(String carfee_total) {
            this.carfee_total = carfee_total;
            return this;
        }

        public Builder favour_title(String favour_title) {
            this.favour_title = favour_title;
            return this;
        }

        public Builder favour_total(String favour_total) {
            this.favour_total = favour_total;
            return this;
        }

        public Builder extra_info(String extra_info) {
            this.extra_info = extra_info;
            return this;
        }

        public Builder fee_objection_entrance(String fee_objection_entrance) {
            this.fee_objection_entrance = fee_objection_entrance;
            return this;
        }

        public Builder fee_objection_page(String fee_objection_page) {
            this.fee_objection_page = fee_objection_page;
            return this;
        }

        /**
         * Unlike the scalar setters, each list setter passes its argument through checkForNulls
         * before storing it.
         */
        public Builder basicFeeInfoList(List<FeeInfoItem> basicFeeInfoList) {
            this.basicFeeInfoList = checkForNulls(basicFeeInfoList);
            return this;
        }

        public Builder favourFeeInfoList(List<FeeInfoItem> favourFeeInfoList) {
            this.favourFeeInfoList = checkForNulls(favourFeeInfoList);
            return this;
        }

        public Builder refund_info(RefundInfoReq refund_info) {
            this.refund_info = refund_info;
            return this;
        }

        public Builder payments(List<Payments> payments) {
            this.payments = checkForNulls(payments);
            return this;
        }

        public Builder wxagent_payinfo(String wxagent_payinfo) {
            this.wxagent_payinfo = wxagent_payinfo;
            return this;
        }

        /**
         * Enforces nothing. For example, with only oid set, every other scalar field and
         * refund_info come out null.
         */
        @Override
        public OrderTotalFeeReq build() {
            return new OrderTotalFeeReq(this);
        }
    }
}
