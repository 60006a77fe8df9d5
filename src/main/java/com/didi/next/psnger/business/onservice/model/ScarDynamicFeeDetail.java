/*
 * Builds the full fee detail of an order, either from JSON by extending the base parse or from a
 * Wire protobuf message in parseByte. The JSON path first lets ScarBaseFeeDetail read totals,
 * payments and objection data. It then adds the order and pay fields, the refund block, and the
 * basic and discount item lists. Both paths treat two kinds of discount item specially: a type
 * 1005 voucher sets defaultVoucherInfo and voucherUrl, and a type 1008 balance item becomes
 * balancePayment. parseByte returns a new instance instead of filling this one, and it also reads
 * a no-secret-pay status from an embedded JSON string.
 */
package com.didi.next.psnger.business.onservice.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.next.psnger.net.push.PushParse;
import com.didi.next.psnger.net.push.protobuffer.FeeInfoItem;
import com.didi.next.psnger.net.push.protobuffer.OrderTotalFeeReq;
import com.didi.next.psnger.net.push.protobuffer.Payments;
import com.didi.next.psnger.net.push.protobuffer.RefundInfoReq;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.util.StringUtils;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScarDynamicFeeDetail extends ScarBaseFeeDetail implements PushParse<ScarDynamicFeeDetail> {
    private static final long serialVersionUID = -3302174325230955965L;

    /**
     * The lists start empty and parse only appends to them, so parsing twice into the same object
     * repeats items.
     */
    public List<CarFeeItemInfo> basicFeeItemInfos = new ArrayList<>();
    public List<CarFeeItemInfo> favourFeeItemInfos = new ArrayList<>();

    public CarNoSecretPay mCarNoSecretPay;

    public ScarDynamicFeeDetail() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void parse(final JSONObject json) {
        super.parse(json);
        // The base parse has already run, so these order fields are added on top of its totals,
        // payments and objection data.
        oid = json.optString("id");
        payTitle = json.optString("pay_title");
        payButtonTitle = json.optString("pay_button_title");
        payButtonTitleLabel = json.optString("pay_button_title_label");
        pennyFlag = json.optInt("penny_flag");
        payType = json.optInt("pay_type");
        extraMsg = json.optString("ext_msg");

        // Overwrites the values parseExtraInfo took from extra_info during the base parse. A
        // missing top-level key sets them to empty strings.
        finishTime = json.optString("finish_time");
        carType = json.optString("car_type");

        // has alone is not enough: a refund_info that is not an object makes optJSONObject return
        // null, and then carRefund stays null.
        if (json.has("refund_info") && (json.optJSONObject("refund_info") != null)) {
            carRefund = new ScarRefund();
            carRefund.parse(json.optJSONObject("refund_info"));
        }
        // refundTip stays null when the key is absent, unlike the fields above, which are read
        // unconditionally.
        if (json.has("refund_tip")) {
            refundTip = json.optString("refund_tip");
        }

        JSONArray array = json.optJSONArray("basic_fee_info_list");
        if (array != null && array.length() > 0) {
            for (int i = 0, listSize = array.length(); i < listSize; i++) {
                CarFeeItemInfo itemInfo = new CarFeeItemInfo();
                // An element that is not an object leaves the item with its defaults, but the item
                // is still added.
                try {
                    itemInfo.parse(array.getJSONObject(i));
                } catch (JSONException e) {
                    //ignore
                }

                basicFeeItemInfos.add(itemInfo);
            }
        }

        JSONArray otherArray = json.optJSONArray("favour_fee_info_list");
        if (otherArray != null && otherArray.length() > 0) {
            for (int i = 0, listSize = otherArray.length(); i < listSize; i++) {
                CarFeeItemInfo itemInfo = new CarFeeItemInfo();
                try {
                    itemInfo.parse(otherArray.getJSONObject(i));
                } catch (JSONException e) {
                    //ignore
                }
                //代金券：记录默认券及其链接
                if (itemInfo.feeType == 1005) {
                    // When several voucher items appear, the last one sets both the ticket id and
                    // the link.
                    CarVoucherInfo mVoucherInfo = new CarVoucherInfo();
                    mVoucherInfo.mTicketId = itemInfo.feeId;
                    defaultVoucherInfo = mVoucherInfo;
                    voucherUrl = itemInfo.feeUrl;
                }
                //余额支付
                if (itemInfo.feeType == 1008) {
                    // Unlike parseByte, the JSON path keeps the balance item in the discount list.
                    // It first copies the label and value into a payment of mode 1, then rewrites
                    // the item's feeType to 1.
                    balancePayment = new ScarPayment();
                    balancePayment.paymentMode = 1;
                    balancePayment.paymentName = itemInfo.feeLabel;
                    balancePayment.paymentExtMsg = itemInfo.feeValue;
                    itemInfo.feeType = 1;
                }
                favourFeeItemInfos.add(itemInfo);
            }
        }
    }

    @Nullable
    @Override
    public ScarDynamicFeeDetail parseByte(byte[] bytes) {
        // Stays null if the bytes cannot be decoded, so callers must check the result.
        ScarDynamicFeeDetail dynamicFeeDetail = null;
        OrderTotalFeeReq req = null;
        // Wire.get returns its second argument when a field is absent. So every string field below
        // defaults to "" and every number to the generated default.
        Wire wire = new Wire();
        try {
            req = wire.parseFrom(bytes, OrderTotalFeeReq.class);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (req != null) {
            // A new instance is filled here; this object is touched only by parseExtraInfo below.
            dynamicFeeDetail = new ScarDynamicFeeDetail();

            dynamicFeeDetail.oid = Wire.get(req.oid, "");
            dynamicFeeDetail.payTitle = Wire.get(req.pay_title, "");
            dynamicFeeDetail.payButtonTitle = Wire.get(req.pay_button_title, "");
            dynamicFeeDetail.payButtonTitleLabel = Wire.get(req.pay_button_title_label, "");
            dynamicFeeDetail.pennyFlag = Wire.get(req.penny_flag, OrderTotalFeeReq.DEFAULT_PENNY_FLAG);
            dynamicFeeDetail.payType = Wire.get(req.pay_type, OrderTotalFeeReq.DEFAULT_PAY_TYPE);
            dynamicFeeDetail.extraMsg = Wire.get(req.ext_msg, "");
            dynamicFeeDetail.basicFeeTitle = Wire.get(req.carfee_title, "");
            dynamicFeeDetail.basicFeeValue = Wire.get(req.carfee_total, "");
            dynamicFeeDetail.favourFeeTitle = Wire.get(req.favour_title, "");
            dynamicFeeDetail.favourFeeValue = Wire.get(req.favour_total, "");
            dynamicFeeDetail.extra_info = Wire.get(req.extra_info, "");
            // parseExtraInfo writes finishTime and carType on this object, and they are copied
            // over next. When extra_info is empty or malformed, whatever this object already held
            // is copied instead.
            parseExtraInfo(dynamicFeeDetail.extra_info);
            dynamicFeeDetail.finishTime = finishTime;
            dynamicFeeDetail.carType = carType;

            dynamicFeeDetail.chargeDissentEnter = Wire.get(req.fee_objection_entrance, "");
            dynamicFeeDetail.chargeDissentInfos = Wire.get(req.fee_objection_page, "");
            dynamicFeeDetail.chargeDissentExtMsg = dynamicFeeDetail.extra_info;
            // Unlike the JSON path, the charge model is built here even when the entrance and page
            // are both empty.
            dynamicFeeDetail.mChargeModel = new CarChargeDissentModel(dynamicFeeDetail.chargeDissentEnter, dynamicFeeDetail.chargeDissentInfos, dynamicFeeDetail.extra_info);
            // Basic items get no fee URL in this path, unlike the discount items below.
            List<FeeInfoItem> basicFeeInfoItems = req.basicFeeInfoList;
            for (FeeInfoItem item: basicFeeInfoItems) {
                CarFeeItemInfo itemInfo = new CarFeeItemInfo();
                itemInfo.feeId = Wire.get(item.fee_id, "");
                itemInfo.feeType = Wire.get(item.fee_type, FeeInfoItem.DEFAULT_FEE_TYPE);
                itemInfo.feeLabel = Wire.get(item.fee_label, "");
                itemInfo.feeValue = Wire.get(item.fee_value, "");
                itemInfo.feeCust = Wire.get(item.fee_cust, FeeInfoItem.DEFAULT_FEE_CUST);
                itemInfo.feeColor = Wire.get(item.fee_color, "");
                dynamicFeeDetail.basicFeeItemInfos.add(itemInfo);
                LogUtil.d("\t basic fee info: " + itemInfo.toString() + "\n");
            }
            List<FeeInfoItem> favourFeeItemInfos = req.favourFeeInfoList;
            for (FeeInfoItem item: favourFeeItemInfos) {
                CarFeeItemInfo itemInfo = new CarFeeItemInfo();
                itemInfo.feeId = Wire.get(item.fee_id, "");
                itemInfo.feeType = Wire.get(item.fee_type, FeeInfoItem.DEFAULT_FEE_TYPE);
                itemInfo.feeLabel = Wire.get(item.fee_label, "");
                itemInfo.feeValue = Wire.get(item.fee_value, "");
                itemInfo.feeCust = Wire.get(item.fee_cust, FeeInfoItem.DEFAULT_FEE_CUST);
                itemInfo.feeColor = Wire.get(item.fee_color, "");
                itemInfo.feeUrl = Wire.get(item.fee_url, "");
                //代金券：记录默认券及其链接
                if (itemInfo.feeType == 1005) {
                    CarVoucherInfo mVoucherInfo = new CarVoucherInfo();
                    mVoucherInfo.mTicketId = itemInfo.feeId;
                    dynamicFeeDetail.defaultVoucherInfo = mVoucherInfo;
                    dynamicFeeDetail.voucherUrl = itemInfo.feeUrl;
                }
                LogUtil.d("\t favour fee info: " + itemInfo.toString() + "\n");
                //余额支付不加入优惠项列表
                if(itemInfo.feeType == 1008){
                    LogUtil.d("-----------updateBalancePayType---info.feeType == 1008----");
                    // In this path the balance item becomes balancePayment and is left out of
                    // favourFeeItemInfos, keeping its original feeType.
                    ScarPayment balancePayment = new ScarPayment();
                    balancePayment.paymentMode = 1;
                    balancePayment.paymentName = itemInfo.feeLabel;
                    balancePayment.paymentExtMsg = itemInfo.feeValue;
                    dynamicFeeDetail.balancePayment = balancePayment;
                }else{
                    dynamicFeeDetail.favourFeeItemInfos.add(itemInfo);
                }
            }
            // refund_info is optional; when it is absent, carRefund stays null.
            RefundInfoReq refundInfoReq = Wire.get(req.refund_info, null);
            if (refundInfoReq != null) {
                dynamicFeeDetail.carRefund = new ScarRefund();
                dynamicFeeDetail.carRefund.mRefundStatus = Wire.get(refundInfoReq.refund_status, RefundInfoReq.DEFAULT_REFUND_STATUS);
                dynamicFeeDetail.carRefund.mRefundTitle = Wire.get(refundInfoReq.refund_title, "");
                dynamicFeeDetail.carRefund.mRefundLink = Wire.get(refundInfoReq.refund_link, "");
                dynamicFeeDetail.carRefund.mRefundTip = Wire.get(refundInfoReq.refund_tip, "");
            }
            // carPayments is always a list here, possibly empty, whereas the JSON path leaves it
            // null when there are no payments.
            dynamicFeeDetail.carPayments = new ArrayList<ScarPayment>();
            List<Payments> paymentsList = Wire.get(req.payments, OrderTotalFeeReq.DEFAULT_PAYMENTS);
            for (Payments payments: paymentsList) {
                ScarPayment payment = new ScarPayment();
                payment.paymentMode = Wire.get(payments.payment_mode, Payments.DEFAULT_PAYMENT_MODE);
                payment.paymentName = Wire.get(payments.payment_name, "");
                payment.paymentIconUrl = Wire.get(payments.icon_url, "");
                payment.paymentActUrl = Wire.get(payments.act_url, "");
                payment.paymentExtMsg = Wire.get(payments.extra_msg, "");
                LogUtil.d(payment.toString());
                // Builds the same pipe-joined mode string as the base parse. For example, modes 1
                // and 3 give "|1|3", which becomes "1|3" once the first pipe is removed.
                dynamicFeeDetail.carPaymentStr = dynamicFeeDetail.carPaymentStr + '|' + payment.paymentMode;
                dynamicFeeDetail.carPayments.add(payment);
            }
            dynamicFeeDetail.carPaymentStr = dynamicFeeDetail.carPaymentStr.replaceFirst("\\|", "");

            // wxagent_payinfo is a JSON string carried inside the protobuf message. An empty one
            // leaves mCarNoSecretPay null.
            String wxAgentStatus = Wire.get(req.wxagent_payinfo, "");
            if (!StringUtils.isEmpty(wxAgentStatus)) {
                LogUtil.d("wxAgentStatus is : " + wxAgentStatus);
                try {
                    // The holder is created before the JSON is parsed, so malformed text leaves a
                    // non-null CarNoSecretPay with default fields.
                    dynamicFeeDetail.mCarNoSecretPay = new CarNoSecretPay();
                    JSONObject json = new JSONObject(wxAgentStatus);
                    dynamicFeeDetail.mCarNoSecretPay.orderPayStatus = json.optInt("order_pay_status");
                    dynamicFeeDetail.mCarNoSecretPay.orderPayTitle = json.optString("order_pay_title");
                    dynamicFeeDetail.mCarNoSecretPay.orderPaySubject = json.optString("order_pay_subject");
                    dynamicFeeDetail.mCarNoSecretPay.orderPayMsg = json.optString("order_pay_msg");
                    dynamicFeeDetail.mCarNoSecretPay.freshMsg = json.optString("fresh_msg");
                    dynamicFeeDetail.mCarNoSecretPay.actual_pay_money = json.optString("actual_pay_money");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        return dynamicFeeDetail;
    }

}
