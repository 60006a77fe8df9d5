/*
 * Holds one external payment channel. BillDetail creates and fills one for each entry of
 * external_channel_list.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 支付渠道信息
 */
public class PayChannel extends BaseObject {

    public int channelId;
    public String icon;
    public String name;
    public boolean selected;
    public boolean canCancel;
    public boolean canSelect;

    @Override
    protected void parse(JSONObject jsonResult) {
        super.parse(jsonResult);

        if (jsonResult == null) {
            return;
        }

        channelId = jsonResult.optInt("channel_id");
        icon = jsonResult.optString("icon");
        name = jsonResult.optString("name");
        // Each flag is true only for the integer 1, so a missing key gives 0 and false. The last
        // two keys are read in camelCase, as the server names them here.
        selected = (jsonResult.optInt("selected") == 1);
        canCancel = (jsonResult.optInt("canCancel") == 1);
        canSelect = (jsonResult.optInt("canSelect") == 1);
    }

}
