/*
 * Parses the result of a prepay request: the result type and pay channel codes under data.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 预支付结果
 */
public class PrePayResult extends BaseObject {

    public int resultType;
    public int payChannel;
    public String payString;

    @Override
    protected void parse(JSONObject jsonResult) {
        super.parse(jsonResult);

        if (jsonResult == null) {
            return;
        }

        // When data is missing, both codes stay 0. That is also what optInt returns for an absent
        // key, so a 0 cannot tell the two cases apart.
        JSONObject jsonData = jsonResult.optJSONObject("data");
        if (jsonData == null) {
            return;
        }

        resultType = jsonData.optInt("result_type");
        payChannel = jsonData.optInt("pay_channel");
    }

    @Override
    public String toString() {
        return "PrePayResult{" +
                "resultType=" + resultType +
                ", payChannel=" + payChannel +
                ", payString='" + payString + '\'' +
                '}';
    }
}
