/*
 * Reads one bill-summary JSON object into public text fields: two titles from a nested extra
 * object, and the currency symbol and fee texts from the top level. PrePayInfo.parse creates and
 * fills it from its bill_basic object.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class BillBasic extends BaseObject {
    public String exPrepayTitleText;
    public String exPrepaySubtitleText;
    public String currencySymbol;
    public String needPayFeeText;
    public String payFeeDescRight;

    @Override
    protected void parse(JSONObject jsonResult) {
        super.parse(jsonResult);

        if (jsonResult == null) {
            return;
        }
        // The extra object is optional. When it is absent, both title fields stay null rather than
        // becoming empty strings.
        JSONObject extra = jsonResult.optJSONObject("extra");
        if (extra != null) {
            exPrepayTitleText = extra.optString("ex_prepay_title_text");
            exPrepaySubtitleText = extra.optString("ex_prepay_subtitle_text");
        }
        currencySymbol = jsonResult.optString("currency_symbol");
        needPayFeeText = jsonResult.optString("need_pay_fee_text");
        payFeeDescRight = jsonResult.optString("pay_fee_desc_right");
    }
}
