/*
 * Holds one car-level price rule read from JSON: area, district, car level, join model, start,
 * time and distance prices, minimum fee, its flag, and a rule title and detail URL.
 */
package com.didi.echo.bussiness.prehome.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class PriceRule extends BaseObject {
    public int              cityId;
    public int              area;
    public String           district;
    public String           carLevel;//车型级别
    public int              joinModel;//是否可以接顺风单
    public float            basePrice;//起步价
    public float            timePrice;//时长单价
    public float            distancePrice;//里程单价
    public float            limitPrice;//最低限价
    public boolean          limitOpen;// 是否显示最低限价项
    public String           region_uber_title;// 车价信息规则字段
    public String           region_uber_detail_url;// 车价信息规则字段详情

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        if (jsonObject == null) {
            return;
        }

        // cityId is not read here, so it keeps its default of 0.
        area = jsonObject.optInt("area");
        district = jsonObject.optString("district");
        carLevel = jsonObject.optString("car_level");
        joinModel = jsonObject.optInt("join_model");
        // optDouble gives NaN for a missing or non-numeric key, and the float cast keeps NaN, so
        // check before doing arithmetic.
        basePrice = (float)jsonObject.optDouble("start_price");
        timePrice = (float)jsonObject.optDouble("time_unit_price");
        distancePrice = (float)jsonObject.optDouble("normal_unit_price");
        limitPrice = (float)jsonObject.optDouble("limit_fee");
        region_uber_title = jsonObject.optString("region_uber_title");
        region_uber_detail_url = jsonObject.optString("region_uber_detail_url");

        // Only 1 sets limitOpen; any other value or a missing key leaves it false.
        limitOpen = jsonObject.optInt("limit_open") == 1;
    }
}
