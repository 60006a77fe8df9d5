/*
 * Carries the server time and require level from the estimate's transparent data and can write
 * both back out as JSON; CarExModel builds it from a string and copies requireLevel.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class EstimateTransparentData extends BaseObject {
    //服务端时间
    public long appTime;

    public int requireLevel;

    public EstimateTransparentData() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject jsonData) {
        super.parse(jsonData);
        if (jsonData == null) return;

        // Missing keys default to 0.
        appTime = jsonData.optLong("appTime");
        requireLevel = jsonData.optInt("requireLevel");
    }

    public String toJsonString(){
        // The getJSONObject shown here never returns null, so the empty-string branch only applies
        // to an override in a subclass.
        JSONObject jsonObject = getJSONObject();
        if(jsonObject == null) return "";
        return jsonObject.toString();
    }

    protected JSONObject getJSONObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            // Only these two fields are written, under the same keys parse reads, so toJsonString
            // output can be fed back into parse.
            jsonObject.put("appTime", appTime);
            jsonObject.put("requireLevel",requireLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
