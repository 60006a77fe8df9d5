/*
 * A cancel reason read from a server JSON object through BaseObject's parse hook. It holds an id,
 * the display text, a recall flag and a recall message, and toString also prints the inherited
 * errno and errmsg.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 取消理由
 */
public class CarCancelReason extends BaseObject {

    public static final long serialVersionUID = -8294765033562994665L;

    public int id;

    public String text;
    /**
     * 是否挽留
     */
    public int recall;
    /**
     * 挽留文案
     */
    public String recallMsg;

    public CarCancelReason() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        // With a null json only the base parse runs and these fields keep their defaults.
        if (json != null) {
            id = json.optInt("id");
            text = json.optString("text");
            // optInt yields 0 when the key is missing, so an absent recall reads as 0.
            recall = json.optInt("recall");
            // The JSON key is recall_msg; optString yields an empty string when it is missing.
            recallMsg = json.optString("recall_msg");
        }
    }

    @Override
    public String toString() {
        return "CarCancelReason [ errno="
                + errno + ", errmsg=" + errmsg + " id=" + id + " text="
                + text + " recall=" + recall + " recall_msg="
                + recallMsg + "]";
    }
}
