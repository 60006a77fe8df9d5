/*
 * Describes one payment method offered for an order: its mode number, name, icon, extra message
 * and action link. parse fills it from a JSON object, and toString gives a one-line form that
 * parseByte writes to the debug log.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class ScarPayment extends BaseObject {

    public int paymentMode;
    public String paymentIconUrl;
    public String paymentName;
    public String paymentExtMsg;
    public String paymentActUrl;

    public ScarPayment() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);

        // Missing keys give mode 0 and empty strings. The action link is read from payment_act_url
        // here, while parseByte maps it from the act_url field.
        paymentMode = json.optInt("payment_mode");
        paymentIconUrl = json.optString("icon_url");
        paymentName = json.optString("payment_name");
        paymentExtMsg = json.optString("extra_msg");
        paymentActUrl = json.optString("payment_act_url");
    }

    @Override
    public String toString() {
        return "ScarPayment{" +
                "paymentMode=" + paymentMode +
                ", paymentName='" + paymentName + '\'' +
                ", paymentIconUrl='" + paymentIconUrl + '\'' +
                ", paymentExtMsg='" + paymentExtMsg + '\'' +
                ", paymentActUrl='" + paymentActUrl + '\'' +
                '}';
    }
}
