/*
 * Parses a pre-order response, taking the order id oid from its data object.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 预下单
 */
public class PrepayOrder extends BaseObject {

    public String oid;

    @Override
    protected void parse(JSONObject jsonResult) {

        if (jsonResult == null) {
            return;
        }

        // oid stays null when data is missing. It becomes an empty string when data lacks the oid
        // key, because optString defaults to empty.
        JSONObject jsonData = jsonResult.optJSONObject("data");
        if (jsonData != null) {
            oid = jsonData.optString("oid");
        }

    }

    @Override
    public String toString() {
        return "PrepayOrder{" +
                "oid='" + oid + '\'' +
                '}';
    }
}
