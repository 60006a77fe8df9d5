/*
 * Parses the bill_detail object of a prepay response into a pay button title, a pay-enabled flag
 * and a list of external pay channels, each parsed by PayChannel. PrePayInfo creates and fills it.
 */
package com.didi.echo.bussiness.prepay.model;

import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 账单详细内容
 */
public class BillDetail extends BaseObject {

    public String payBtnTitle;
    public boolean payEnable;
    public List<PayChannel> channelList;

    @Override
    protected void parse(JSONObject jsonResult) {
        super.parse(jsonResult);

        if (jsonResult == null) {
            return;
        }

        payBtnTitle = jsonResult.optString("pay_btn_title");
        // Only the integer 1 enables paying. A missing key gives optInt's 0, so the flag is false.
        payEnable = (jsonResult.optInt("pay_enable") == 1);

        JSONArray jsonChannelArray = jsonResult.optJSONArray("external_channel_list");
        // channelList stays null, not empty, when the array is missing or has zero entries, so
        // readers must null-check it.
        if (jsonChannelArray != null && jsonChannelArray.length() > 0) {
            channelList = new ArrayList<PayChannel>(jsonChannelArray.length());
            for (int i = 0; i < jsonChannelArray.length(); i++) {
                PayChannel channel = new PayChannel();
                channel.parse(jsonChannelArray.optJSONObject(i));
                channelList.add(channel);
            }
        }
    }
}
