/*
 * Parses a server pay-status response: the status code sits under data, and the two fee texts sit
 * under data.bill_basic.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 服务端支付状态
 */
public class PayStatus extends BaseObject {

    /**
     * 支付状态
     */
    public int payStatus;
    /**
     * 总费用
     */
    public String totalFee;
    /**
     * 应支付费用
     */
    public String shouldPayFee;

    @Override
    protected void parse(JSONObject jsonResult) {
        super.parse(jsonResult);

        if (jsonResult == null) {
            return;
        }

        // Each missing level ends parsing early and leaves later fields at their defaults. No data
        // gives payStatus 0 and null fees; data without bill_basic keeps payStatus but leaves both
        // fees null.
        JSONObject jsonData = jsonResult.optJSONObject("data");
        if (jsonData == null) {
            return;
        }

        payStatus = jsonData.optInt("pay_status");
        JSONObject jsonBillBasic = jsonData.optJSONObject("bill_basic");
        if (jsonBillBasic == null) {
            return;
        }
        totalFee = jsonBillBasic.optString("total_fee");
        shouldPayFee = jsonBillBasic.optString("should_pay_fee");
    }

    @Override
    public String toString() {
        // Fees that were never set print as the word null inside quotes.
        return "PayStatus{" +
                "payStatus=" + payStatus +
                ", totalFee='" + totalFee + '\'' +
                ", shouldPayFee='" + shouldPayFee + '\'' +
                '}';
    }
}
