/*
 * Reads the two order secrets after the base fields. A missing key reads as "".
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * The keys that open the in-app chat and the protected phone number for an order.
 */
public class IMOrNOSecurity extends BaseObject {

    public String imSecret;

    public String numberProtectSecret;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        imSecret = json.optString("im_secret");
        // ServiceCallInfo.bindStr carries this value for the masked-number call.
        numberProtectSecret = json.optString("number_protect_secret");
    }
}
