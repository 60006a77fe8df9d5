/*
 * Carries one driver's profile and live coordinates, filled from a JSON object by parse and
 * printed by toString. Field initialisers give defaults, but parse overwrites every field it
 * reads. So after parse, missing string keys read as empty strings and missing numbers read as 0.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 司机信息
 */
public class CarDriver extends BaseObject {
    public String did = "";

    public String name = "";

    public String company = "";

    public String phone = "";

    public String card = "";

    public float level = 1.0f;

    public int orderCount = 0;

    public String carType;

    public String avatarUrl;

    public String lat = "";

    public String lng = "";

    public int goodOrderCount;

    public int carLevel;

    public int protectStatus;

    public boolean timeout;

    public boolean pushRelationFlag; //气泡消息推送触发机制 : 0不推送 1立即推送

    public String identity;

    public CarDriver() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Does not call super.parse, so the inherited errno, errmsg and timeoffset shown by toString
     * are not set by this method.
     */
    @Override

    public void parse(JSONObject object) {
        did = object.optString("did");
        carType = object.optString("carType");
        name = object.optString("name");
        card = object.optString("card");
        company = object.optString("company");
        phone = object.optString("phone");
        protectStatus = object.optInt("is_protect", 0);
        // Any nonzero is_timeout, such as 2, counts as timed out.
        timeout = object.optInt("is_timeout", 0) != 0;
        identity = object.optString("identity");
        avatarUrl = object.optString("avatarUrl");
        lat = object.optString("lat");
        lng = object.optString("lng");

        orderCount = object.optInt("cntOrder");
        goodOrderCount = object.optInt("cntPositive");

        // 气泡消息触发机制 : 0不推送 1立即推送
        int pushRelation = object.optInt("pushRelation");
        // Only exactly 1 sets the flag; 2 or a missing key leave it false.
        pushRelationFlag = pushRelation == 1;

        // optDouble yields NaN when level_new is missing or not numeric, which triggers the
        // integer fallback. For example, level_new 4.8 gives 4.8; without it, level 5 gives 5.0;
        // and with neither key level becomes 0, replacing the 1.0 default.
        level = (float) object.optDouble("level_new");
        if (Float.isNaN(level)) {
            level = object.optInt("level");
        }
    }

    @Override
    public String toString() {
        return "CarDriver [did=" + did + ", name=" + name + ", company="
                + company + ", phone=" + phone + ", identity=" + identity
                + ", card=" + card + ", level=" + level + ", orderCount="
                + orderCount + ", goodOrderCount=" + goodOrderCount
                + ", carType=" + carType + ", avatarUrl=" + avatarUrl
                + ", lat=" + lat + ", lng=" + lng + ", pushRelationFlag="
                + pushRelationFlag + ", errno=" + errno + ", errmsg=" + errmsg
                + ", timeoffset=" + timeoffset + "]";
    }

}
