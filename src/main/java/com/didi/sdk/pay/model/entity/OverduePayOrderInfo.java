/*
 * Parses a JSON payment-details response for an overdue order into a flat, serializable model that
 * the overdue pay screen reads. The static parse method first copies errno and errmsg into the
 * RpcBase fields. It then fills amount, balance and coupon fields from the feeInfo object, and
 * builds one PaymentOption per object entry of its payments array. Missing or malformed parts
 * leave field defaults in place instead of failing, so callers get null only when the whole text
 * is empty or is not valid JSON.
 */
package com.didi.sdk.pay.model.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欠费支付订单信息
 *
 */
public class OverduePayOrderInfo extends RpcBase implements Serializable {

    // 订单id
    public String mOid = "";
    // 支付金额
    public String mNeedPayMoney = "0.00";
    // 优惠券id
    public String mCouponId = "";
    /**
     * Coupon label, amount text and coupon page link; the screen shows the coupon row only when
     * all three are non-empty.
     */
    public String mCouponDes = "";
    public String mCouponValue = "";
    public String mCouponUrl = "";
    // 余额描述
    public String mBalanceLabel;
    // 余额Value
    public String mBalanceValue;
    /**
     * Filled from fee_value_other of a fee_type 1008 entry; the screen puts it into the auto-paid
     * hint when the amount to pay is not positive.
     */
    public String mBalanceValueOther;
    // 支付方式列表
    public List<PaymentOption> mPayments = new ArrayList<>(5);
    public String mPayButtonTitleLabel;
    /**
     * Balance amount as text; the screen hides the balance row only when it equals exactly "0.00",
     * so "0" or "0.0" keeps the row visible.
     */
    public String mTotalBalance;
    /**
     * Read with optDouble and no fallback, so a missing total_fee gives NaN, not 0.
     */
    public double mTotalFee;

    @Override
    public String toString() {
        return "OverduePayOrderInfo{"
                + "mOid='" + mOid + '\''
                + ", mNeedPayMoney='" + mNeedPayMoney + '\''
                + ", mCouponId='" + mCouponId + '\''
                + ", mCouponDes='" + mCouponDes + '\''
                + ", mCouponVale='" + mCouponValue + '\''
                + ", mCouponUrl='" + mCouponUrl + '\''
                + ", mPayments=" + mPayments
                + '}';
    }

    /**
     * One payment choice parsed from a payments entry; payMode keeps the payment_mode code as
     * received.
     */
    public static class PaymentOption implements Serializable {

        // 图标
        public String iconUrl = "";
        // 支付方式
        public int payMode = 0;
        // 用户可见的支付方式名
        public String payName = "";

        @Override
        public String toString() {
            return "Payment{"
                    + "mIconUrl='" + iconUrl + '\''
                    + ", mPayMode=" + payMode
                    + ", mPayName='" + payName + '\''
                    + '}';
        }
    }

    /**
     * Returns null for empty text or text that JSONObject rejects. Otherwise it always returns an
     * object; when feeInfo is absent, only errno and errmsg are set and every other field keeps
     * its default.
     */
    public static OverduePayOrderInfo parse(String res) {
        if (TextUtils.isEmpty(res)) {
            return null;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(res);
        } catch (JSONException e) {
            return null;
        }

        OverduePayOrderInfo info = new OverduePayOrderInfo();
        info.errno = json.optInt("errno");
        info.errmsg = json.optString("errmsg");
        JSONObject feeInfoJson = json.optJSONObject("feeInfo");
        if (feeInfoJson == null) {
            return info;
        }
        info.mOid = feeInfoJson.optString("oid");
        info.mTotalFee = feeInfoJson.optDouble("total_fee");
        // optString gives "" for an absent key, replacing the "0.00" default; the screen parses
        // this text as a number to choose between the pay button amount and the auto-paid display.
        info.mNeedPayMoney = feeInfoJson.optString("pay_button_title");
        info.mPayButtonTitleLabel = feeInfoJson.optString("pay_button_title_label");
        info.mTotalBalance = feeInfoJson.optString("total_balance");

        // Entries are scanned in order and later matches overwrite earlier ones, so with two
        // fee_type 1005 entries the coupon fields come from the last one.
        JSONArray favourFeeInfoList = feeInfoJson.optJSONArray("favour_fee_info_list");
        if (favourFeeInfoList != null) {
            JSONObject tempJson = null;
            int tempFeeType = 0;
            int length = favourFeeInfoList.length();
            for (int i = 0; i < length; i++) {
                tempJson = favourFeeInfoList.optJSONObject(i);
                // Non-object entries are skipped rather than ending the scan.
                if (tempJson == null) {
                    continue;
                }
                tempFeeType = tempJson.optInt("fee_type");
                if (tempFeeType == 1005) {
                    info.mCouponUrl = tempJson.optString("fee_url");
                    info.mCouponId = tempJson.optString("fee_id");
                    info.mCouponDes = tempJson.optString("fee_label");
                    info.mCouponValue = tempJson.optString("fee_value");
                }
                // A single entry has one fee_type, so at most one of the two branches fills fields
                // per entry.
                if (tempFeeType == 1008) {
                    info.mBalanceLabel = tempJson.optString("fee_label");
                    info.mBalanceValue = tempJson.optString("fee_value");
                    info.mBalanceValueOther = tempJson.optString("fee_value_other");
                }
            }
        }

        JSONArray paymentsArray = feeInfoJson.optJSONArray("payments");
        if (paymentsArray != null) {
            JSONObject paymentObj = null;
            PaymentOption tempPayment = null;

            int length = paymentsArray.length();
            // Each object entry becomes one PaymentOption appended in array order; with three
            // entries where one is null, two options result.
            for (int i = 0; i < length; ++i) {
                paymentObj = paymentsArray.optJSONObject(i);
                if (paymentObj == null) {
                    continue;
                }

                tempPayment = new PaymentOption();
                tempPayment.iconUrl = paymentObj.optString("icon_url");
                tempPayment.payMode = paymentObj.optInt("payment_mode");
                tempPayment.payName = paymentObj.optString("payment_name");
                info.mPayments.add(tempPayment);
            }
        }

        return info;
    }
}
