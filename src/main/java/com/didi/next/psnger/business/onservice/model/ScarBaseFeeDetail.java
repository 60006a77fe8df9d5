/*
 * Holds the fee breakdown of an order for payment display, filled from a JSON object by parse.
 * parse reads the base-fee and discount titles and totals, and turns the payments array into
 * ScarPayment objects plus a pipe-joined string of their modes. It then reads the fee-objection
 * fields and the nested extra_info string, which parseExtraInfo unpacks into finishTime and
 * carType. A CarChargeDissentModel is built only when there is an objection entrance or page.
 * ScarDynamicFeeDetail runs this parse first and then fills the order and pay fields on top.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScarBaseFeeDetail extends BaseObject {
    public String oid;
    public String payTitle;
    public String payButtonTitle;
    public String payButtonTitleLabel;
    public int pennyFlag;
    public int payType;
    /**
     * Empty-string defaults let a fresh object show blanks instead of null. carPaymentStr must
     * start empty so that the first append yields only a leading pipe, which parse then strips.
     */
    public String extraMsg = "";
    public String carPaymentStr = "";
    public List<ScarPayment> carPayments;
    public ScarRefund carRefund;
    public String carType;
    public String finishTime;

    public String basicFeeTitle = "";
    public String basicFeeValue = "";
    public String favourFeeTitle = "";
    public String favourFeeValue = "";
    public String extra_info = "";

    public String refundTip;
    public CarVoucherInfo defaultVoucherInfo;
    public String voucherUrl;
    public ScarPayment balancePayment;
    public CarChargeDissentModel mChargeModel;

    /**
     * Named values for payType; the parsing shown stores the raw integer without checking it
     * against these.
     */
    public static final int PAY_PERSONAL = 0;
    public static final int PAY_BUSINESS_NOUSE = 20;
    public static final int PAY_BUSINESS_BALANCE = 21;
    public static final int PAY_BUSINESS_PERSONAL_NO_APPLAY = 22;
    public static final int PAY_BUSINESS_PERSONAL_APPLAY = 23;
    public static final int PAY_BUSINESS_NOTIN_RULES = 24;

    public String chargeDissentEnter = "";
    public String chargeDissentInfos = "";
    public String chargeDissentExtMsg = "";

    public ScarBaseFeeDetail() {
        // Boolean.FALSE unboxes to false, so the guarded block never runs and construction does
        // nothing else.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void parse(final JSONObject json) {
        super.parse(json);
        // optString yields an empty string for a missing key, so absent titles and totals become
        // "" rather than null.
        basicFeeTitle = json.optString("carfee_title");
        basicFeeValue = json.optString("carfee_total");

        favourFeeTitle = json.optString("favour_title");
        favourFeeValue = json.optString("favour_total");

        JSONArray array = json.optJSONArray("payments");
        // carPayments stays null when the array is missing or empty.
        if (array != null && array.length() > 0) {
            carPayments = new ArrayList<ScarPayment>();
            for (int i = 0, listSize = array.length(); i < listSize; i++) {
                ScarPayment payment = new ScarPayment();
                try {
                    payment.parse(array.getJSONObject(i));
                } catch (JSONException e) {
                    //ignore
                }
                // Each mode is prefixed with a pipe, so modes 2 and 5 build "|2|5". A payment
                // whose parse threw is still appended, with its default mode 0.
                carPaymentStr = carPaymentStr + "|" + payment.paymentMode;

                carPayments.add(payment);
            }
            // Drops only the first pipe, so "|2|5" becomes "2|5".
            carPaymentStr = carPaymentStr.replaceFirst("\\|", "");
        }

        if (json.optString("fee_objection_entrance") != null) {
            chargeDissentEnter = json.optString("fee_objection_entrance");
        }
        if (json.optString("fee_objection_page") != null) {
            chargeDissentInfos = json.optString("fee_objection_page");
        }
        // extra_info is kept raw as the objection message and is also unpacked for finishTime and
        // carType.
        if (json.optString("extra_info") != null) {
            chargeDissentExtMsg = json.optString("extra_info");
            parseExtraInfo(chargeDissentExtMsg);
        }
        // Either field alone is enough. When both are empty, mChargeModel keeps its previous
        // value, which is null on a fresh object.
        if ((!StringUtils.isEmpty(chargeDissentEnter)) || (!StringUtils.isEmpty(chargeDissentInfos))) {
            mChargeModel = new CarChargeDissentModel(chargeDissentEnter, chargeDissentInfos, chargeDissentExtMsg);
        }
    }


    /**
     * 解析extra_info信息，需要的内容有:
     * 1,行程结束时间 2,车型
     *
     * @param extraInfo JSON格式字符串
     */
    public void parseExtraInfo(String extraInfo) {
        // Null or empty input leaves finishTime and carType as they were, and malformed JSON is
        // printed and likewise leaves them unchanged. A parsed object without a key sets that
        // field to an empty string.
        if (!StringUtils.isEmpty(extraInfo)) {
            try {
                JSONObject json = new JSONObject(extraInfo);
                this.finishTime = json.optString("finish_time");
                this.carType = json.optString("car_type");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
