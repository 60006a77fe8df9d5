/*
 * Reads the four refund keys of a JSON object into public fields. A missing key gives 0 for the
 * status and "" for the texts.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * The refund state of an order, shown with its fee detail.
 */
public class ScarRefund extends BaseObject {

    public int mRefundStatus;

    public String mRefundTitle;

    public String mRefundLink;

    public String mRefundTip;

    @Override
    protected void parse(JSONObject json) {
        mRefundStatus = json.optInt("refund_status");
        mRefundTitle = json.optString("refund_title");
        mRefundLink = json.optString("refund_link");
        mRefundTip = json.optString("refund_tip");
    }
}
