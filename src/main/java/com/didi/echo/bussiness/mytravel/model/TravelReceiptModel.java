/*
 * Parses a response through the base class only, adding no fields.
 */
package com.didi.echo.bussiness.mytravel.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class TravelReceiptModel extends BaseObject {

    @Override
    protected void parse(JSONObject object) {
        super.parse(object);

    }
}
