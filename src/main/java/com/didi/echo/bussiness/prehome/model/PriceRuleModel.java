/*
 * Parses a price-rule reply. From the root's data object it reads the city name and turns the
 * car_type array into PriceRule entries. A missing root, data object or array returns early and
 * leaves ruleList null rather than empty.
 */
package com.didi.echo.bussiness.prehome.model;

import com.didi.echo.lib.util.JsonListHelper;
import com.didi.sdk.push.http.BaseObject;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceRuleModel extends BaseObject {
    public String               cityName;
    public List<PriceRule>      ruleList;

    @Override
    protected void parse(JSONObject rootObj) {
        super.parse(rootObj);
        if (rootObj == null) return;
        // Without data, cityName also stays null.
        if (!rootObj.has("data")) return;
        JSONObject dataObj = rootObj.optJSONObject("data");
        if (dataObj == null) return;
        cityName = dataObj.optString("city_name");
        if (dataObj.has("car_type")) {
            JSONArray array = dataObj.optJSONArray("car_type");
            if (array != null) {
                JsonListHelper<PriceRule> helper = new JsonListHelper<PriceRule>();
                ruleList = helper.parseList(array, new PriceRule());
            }
        }
    }
}
