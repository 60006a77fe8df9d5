/*
 * Carries the starting fee from a start-of-billing push, parsed from a JSON string in the
 * constructor.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 开始计费推送返回实体
 */
public class ScarDriverStartBilling extends BaseObject {

    public ScarDriverStartBilling(String result) {
        try {
            // Malformed text is printed and leaves startFee at 0.0. A well-formed object without
            // start_fee gives NaN, since optDouble defaults to NaN.
            parse(new JSONObject(result));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private double startFee;
    /**
     * Not filled by parse; callers attach it with the setter.
     */
    private ScarCommonPushMsg scarCommonPushMsg;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        if (json == null) {
            return;
        }
        this.startFee = json.optDouble("start_fee");
    }

    public double getStartFee() {
        return startFee;
    }

    public ScarCommonPushMsg getScarCommonPushMsg() {
        return scarCommonPushMsg;
    }

    public void setScarCommonPushMsg(ScarCommonPushMsg scarCommonPushMsg) {
        this.scarCommonPushMsg = scarCommonPushMsg;
    }
}
