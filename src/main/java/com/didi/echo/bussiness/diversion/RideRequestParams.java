/*
 * Collects the order, route and pricing details of a ride request and turns them into string
 * parameters for a request. isValid checks that the required coordinates, names, addresses, type,
 * car-pool flag, phone, sid, scene and map type are set. toParamMap writes the keys that are
 * always sent and adds each optional value only when it is present. The current product id comes
 * from BusinessManager when toParamMap runs, not from a field.
 */
package com.didi.echo.bussiness.diversion;

import android.text.TextUtils;

import com.didi.echo.bussiness.common.BusinessManager;
import com.didi.sdk.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public final class RideRequestParams {
    //＊必须：下单人电话
    public String passengerPhone;

    //非必须：oid
    public String oid;

    //非必须：场景bubbleID
    public String bubbleId;

    //非必须：业务线id
    public Integer requireLevel;

    //必须：起点纬度
    public Double fromLat;
    //必须：起点经度
    public Double fromLng;
    //必须：起点名称
    public String fromName;
    //必须：起点详细地址
    public String fromAddress;

    //必须：终点纬度
    public Double toLat;
    //必须：终点经度
    public Double toLng;
    //必须：终点名称
    public String toName;
    //必须：终点详细地址
    public String toAddress;

    //必须：下单类型
    public Integer type;

    //必须：拼车标志
    public Integer carPool;

    //非必须：支付方式
    public Integer payType;

    /**
     * 用户下单创建订单时间
     */
    public Long createTime;

    //＊必须：sid
    public String sid;

    public FrequencyPolicy frequencyPolicy;

    //＊必须：地图类别
    public String mapType;

    /**
     * 当前场景
     */
    public String sceneName;

    /**
     * 出发时间
     */
    public Long dispatchTime;
    /**
     * 动态调价系数，乘客预估的时候如果有的话
     */
    public Float dynamicRatio;
    /**
     * 动态调价id，乘客预估的时候如果有的话
     */
    public String dynamicId;
    /**
     * 付费：预估价格，乘客预估价格
     */
    public Float prePrice;
    /**
     * 优惠券
     */
    public Float coupon;

    /**
     * 是否 机场、火车站订单
     */
    public int isStation;

    /**
     * 会话id
     */
    public String sessionId;

    /**
     * Optional fields such as oid, bubbleId, requireLevel, payType, the times, prices, coupon and
     * sessionId are not checked; an empty string fails the same way as null because
     * TextUtils.isEmpty covers both.
     */
    boolean isValid() {
        return fromLat != null && fromLng != null
                && toLat != null && toLng != null
                && type != null && carPool != null
                && !TextUtils.isEmpty(passengerPhone)
                && !TextUtils.isEmpty(sid)
                && !TextUtils.isEmpty(sceneName)
                && !TextUtils.isEmpty(mapType)
                && !TextUtils.isEmpty(fromName) && !TextUtils.isEmpty(fromAddress)
                && !TextUtils.isEmpty(toName) && !TextUtils.isEmpty(toAddress);
    }

    @Override
    public String toString() {
        // Prints the routing and order fields only; times, pricing, coupon, station flag and
        // session id are omitted.
        return "{" +
                "passengerPhone=" + passengerPhone +
                ", oid=" + oid +
                ", bubbleID=" + bubbleId +
                ", sid=" + sid +
                ", sceneName=" + sceneName +
                ", requireLevel=" + requireLevel +
                ", mapType=" + mapType +
                ", fromLat=" + fromLat +
                ", fromLng=" + fromLng +
                ", fromName=" + fromName +
                ", fromAddress=" + fromAddress +
                ", toLat=" + toLat +
                ", toLng=" + toLng +
                ", toName=" + toName +
                ", toAddress=" + toAddress +
                ", type=" + type +
                ", carPool=" + carPool +
                ", payType=" + payType +
                "}";
    }

    /**
     * Builds a new HashMap on each call and does not call isValid itself. Required values are put
     * unconditionally, so a null Double or Integer reaches the map as the text "null" through
     * String.valueOf, and a null string field goes in as a null value.
     */
    public Map<String, String> toParamMap() {
        Map<String, String> paramsMap = new HashMap<>();

        //手机号
        paramsMap.put("phone", passengerPhone);

        //地图类别
        paramsMap.put("maptype", mapType);

        // 出发地
        paramsMap.put("flat", String.valueOf(fromLat));
        paramsMap.put("flng", String.valueOf(fromLng));
        paramsMap.put("from_name", fromName);
        paramsMap.put("from_address", fromAddress);

        // 目的地
        paramsMap.put("tlat", String.valueOf(toLat));
        paramsMap.put("tlng", String.valueOf(toLng));
        paramsMap.put("to_name", toName);
        paramsMap.put("to_address", toAddress);

        paramsMap.put("type", String.valueOf(type));

        paramsMap.put("car_pool", String.valueOf(carPool));

        //cur_product_id 当前用车bundle产品线
        paramsMap.put("cur_product_id", "" + BusinessManager.getInstance().getBusinessId());

        //pd_tag
        paramsMap.put("pd_tag", sceneName);

        //session_id
        paramsMap.put("session_id", sessionId);

        //bussiness id
        if (requireLevel != null) {
            paramsMap.put("require_level", String.valueOf(requireLevel));
        }

        if (payType != null) {
            paramsMap.put("pay_type", String.valueOf(payType));
        }

        //oid
        if (!TextUtils.isEmpty(oid)) {
            paramsMap.put("oid", oid);
        }

        //bubble id
        if (!TextUtils.isEmpty(bubbleId)) {
            paramsMap.put("bubble_id", bubbleId);
        }

        // A zero timestamp counts as absent; both timestamps are sent as TimeUtil-formatted text
        // rather than raw milliseconds.
        if (createTime != null && createTime != 0L) {
            paramsMap.put("create_time", TimeUtil.format(createTime));
        }

        if (dispatchTime != null && dispatchTime != 0L) {
            paramsMap.put("dtime", TimeUtil.format(dispatchTime));
        }

        // Float values are sent in Java's default text form, e.g. 12.5f gives "12.5".
        if (prePrice != null) {
            paramsMap.put("pre_price", String.valueOf(prePrice));
        }

        if (dynamicRatio != null) {
            paramsMap.put("dynamic_ratio", String.valueOf(dynamicRatio));
        }

        if (!TextUtils.isEmpty(dynamicId)) {
            paramsMap.put("dynamic_id", dynamicId);
        }

        if (coupon != null) {
            paramsMap.put("coupon", String.valueOf(coupon));
        }

        // isStation is a primitive int, so it is always sent, as "0" when never set.
        paramsMap.put("is_station", String.valueOf(isStation));

        return paramsMap;
    }
}
