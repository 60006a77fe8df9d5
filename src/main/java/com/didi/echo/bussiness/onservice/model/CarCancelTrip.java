/*
 * Parses the cancel-trip answer after the base fields. optString and optInt turn missing keys into
 * "" and 0, so a response without cancel_type reads as having no fee. toString adds the base errno
 * and errmsg for logging.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * The answer to cancelling a trip: whether a cancellation fee applies (cancel_type, not 0) and
 * how it is paid (pay_type, 2: already settled), with the fee text to show.
 */
public class CarCancelTrip extends BaseObject {

    public String feeMsg;

    public int cancelType;

    public int payType;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        feeMsg = json.optString("fee_msg");
        // A missing key gives 0, the value the class treats as no cancellation fee.
        cancelType = json.optInt("cancel_type");
        payType = json.optInt("pay_type");
    }

    @Override
    public String toString() {
        return "CarCancelTrip{errno=" + errno + ", errmsg=" + errmsg + ", feeMsg=" + feeMsg + ", cancelType="
                + cancelType + ", payType=" + payType + "}";
    }
}
