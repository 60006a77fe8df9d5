/*
 * Wraps an immutable pair of push type and message text. The tip text is extracted only when
 * getCommonTipMessage is called.
 */
package com.didi.next.psnger.business.onservice.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A common push message of an order: its type and its text, usually JSON whose "msg" is the tip
 * shown to the passenger.
 */
public class ScarCommonPushMsg implements Serializable {

    private final int recommendType;

    private final String recommendMessage;

    public ScarCommonPushMsg(int recommendType, String recommendMessage) {
        this.recommendType = recommendType;
        this.recommendMessage = recommendMessage;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public String getRecommendMessage() {
        return recommendMessage;
    }

    /**
     * The "msg" of the JSON message, or the message itself when it is no JSON object.
     */
    public String getCommonTipMessage() {
        if (recommendMessage == null) {
            return null;
        }
        // For {"msg":"Driver arrived"} the result is "Driver arrived". For plain text such as
        // hello the JSON parse fails and hello itself comes back. A JSON object without msg gives
        // "". A null message stays null.
        try {
            return new JSONObject(recommendMessage).optString("msg");
        } catch (JSONException e) {
            return recommendMessage;
        }
    }

    @Override
    public String toString() {
        return "ScarCommonPushMsg{type=" + recommendType + ", msg=" + recommendMessage + "}";
    }
}
