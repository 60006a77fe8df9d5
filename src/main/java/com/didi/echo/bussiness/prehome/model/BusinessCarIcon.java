/*
 * Holds one dynamic car-icon entry read from JSON: name, menu id, flip status, validity start and
 * end, id and icon URL. Missing keys leave empty text or zero, and a null object leaves every
 * field at its default.
 */
package com.didi.echo.bussiness.prehome.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class BusinessCarIcon extends BaseObject {

    public String name;// 业务线名称
    public String businessIdString;// 业务线ID
    public int iconFlipStatus;// 图标翻转状态
    public long startTime;// 生效时间戳
    public long endTime;// 失效时间戳
    public int id;// 动态id
    public String mapIcon;// url

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        name = obj.optString("name");
        businessIdString = obj.optString("menuId");
        iconFlipStatus = obj.optInt("iconFlipStatus");
        startTime = obj.optLong("startTime");
        endTime = obj.optLong("endTime");
        id = obj.optInt("id");
        mapIcon = obj.optString("mapIcon");
    }
}
