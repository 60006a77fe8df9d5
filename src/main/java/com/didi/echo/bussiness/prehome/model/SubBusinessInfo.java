/*
 * Parses one sub-business entry from JSON: name, numeric and string sub-menu ids, highlight flag,
 * combo type and menu number. The object must be non-null, and missing numeric keys give 0.
 */
package com.didi.echo.bussiness.prehome.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class SubBusinessInfo extends BaseObject {

    public String subName;
    public int    subId;
    public String subIdString;
    public int    strongDisplay = 0;// 是否加高亮边框
    public int    comboType = 0;
    public int    menuNumId = 0;
    
    protected void parse(JSONObject obj) {
        super.parse(obj);
        subName = obj.optString("name");
        subId = obj.optInt("subMenuNumId");
        subIdString = obj.optString("subMenuId");
        strongDisplay = obj.optInt("strongDisplay");
        comboType = obj.optInt("comboType");
        menuNumId = obj.optInt("menuNumId");
    }
}
