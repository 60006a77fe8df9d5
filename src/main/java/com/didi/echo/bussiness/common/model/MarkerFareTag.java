/*
 * Fare tag for a car type, read from JSON as an ID, a short tip and a longer description, in the
 * shape of the sample above.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 车型费用标签
 * {"priceTagId":4,"priceTagTips":"熟悉路况","priceTagDesc":"老司机熟悉路况，不走冤枉路，为您节省费用"}
 */

public class MarkerFareTag extends BaseObject {
    public int priceTagId;
    public String priceTagTips;
    public String priceTagDesc;

    public MarkerFareTag() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void parse(JSONObject jsonData) {
        super.parse(jsonData);
        // There is no null check here, so jsonData must be non-null; missing keys give 0 and empty
        // strings.
        priceTagId = jsonData.optInt("priceTagId");
        priceTagTips = jsonData.optString("priceTagTips");
        priceTagDesc = jsonData.optString("priceTagDesc");
    }
}
