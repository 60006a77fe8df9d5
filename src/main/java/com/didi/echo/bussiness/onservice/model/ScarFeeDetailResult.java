/*
 * Parses pay_mark and fee_detail after the base fields. The detail is always built as a
 * ScarDynamicFeeDetail and stored under the ScarBaseFeeDetail type.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.next.psnger.business.onservice.model.ScarBaseFeeDetail;
import com.didi.next.psnger.business.onservice.model.ScarDynamicFeeDetail;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * The fee detail of a trip ("fee_detail") and whether it is paid ("pay_mark", 1: paid).
 */
public class ScarFeeDetailResult extends BaseObject {

    public ScarBaseFeeDetail feeDetail;

    public int payMark;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        // A missing pay_mark reads as 0, which counts as unpaid.
        payMark = json.optInt("pay_mark");
        JSONObject detail = json.optJSONObject("fee_detail");
        // Without a "fee_detail" object, feeDetail stays null, so readers must check it.
        if (detail != null) {
            ScarDynamicFeeDetail dynamicFeeDetail = new ScarDynamicFeeDetail();
            dynamicFeeDetail.parse(detail);
            feeDetail = dynamicFeeDetail;
        }
    }
}
