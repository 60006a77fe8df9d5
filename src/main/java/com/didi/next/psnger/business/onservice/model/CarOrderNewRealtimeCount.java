/*
 * Holds a live fare update for an order: order id, total fee, fee line items and a track of
 * positions. It can be built two ways. parse fills this instance from a JSON object, while
 * parseByte decodes a protobuf payload with Wire and returns a fresh instance, leaving the
 * receiver untouched. The JSON path keeps one track point, taken from the pushed driving_track or
 * else from the device's last known location. The byte path copies every pushed point with its
 * motion fields. Fee items are CarFeeItemInfo in both paths.
 */
package com.didi.next.psnger.business.onservice.model;

import android.support.annotation.Nullable;

import com.didi.hotpatch.Hack;
import com.didi.next.psnger.net.push.PushParse;
import com.didi.next.psnger.net.push.protobuffer.FeeInfoItem;
import com.didi.next.psnger.net.push.protobuffer.OrderRealtimeFeeReq;
import com.didi.next.psnger.utils.LogUtil;
import com.didi.sdk.location.LocationPerformer;
import com.didi.sdk.push.http.BaseObject;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单实时计价,通过push实时接收
 */
public class CarOrderNewRealtimeCount extends BaseObject implements PushParse<CarOrderNewRealtimeCount> {
    /**
     * parse replaces this with a one-element list. parseByte appends to the new instance's list,
     * so that list can hold any number of points, including none.
     */
    public List<LocationInfo> track = new ArrayList<LocationInfo>();
    /**
     * Both paths append without clearing, so calling parse twice on one instance doubles the
     * items.
     */
    public List<CarFeeItemInfo> feeItemInfos = new ArrayList<CarFeeItemInfo>();

    /**
     * 订单号
     */
    public String oid;
    /**
     * 总费用
     */
    public String totalFee;

    private static final long serialVersionUID = 6510773719262929296L;

    public CarOrderNewRealtimeCount() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void parse(JSONObject array) {
        // optString yields an empty string for a missing key, so oid and totalFee are not null
        // after parse.
        oid = array.optString("oid");
        totalFee = array.optString("total_fee");

        JSONArray basicFeeArray = array.optJSONArray("basic_fee_info_list");

        // 给feeItemInfos赋值
        if (basicFeeArray != null && basicFeeArray.length() > 0) {
            int size = basicFeeArray.length();
            for (int i = 0; i < size; i++) {
                CarFeeItemInfo feeInfo = new CarFeeItemInfo();
                // If entry i is not an object, getJSONObject throws and the catch leaves feeInfo
                // blank. It is still added, so the list keeps one item per array slot.
                try {
                    feeInfo.parse(basicFeeArray.getJSONObject(i));
                } catch (JSONException e) {
                }
                feeItemInfos.add(feeInfo);
            }
        }

        LocationInfo locationInfo = null;

        // 服务端推送回来的坐标
        // 有driving_track字段
        if (array.has("driving_track")) {
            JSONArray jsonArray = array.optJSONArray("driving_track");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jo = jsonArray.optJSONObject(0);
                if (jo != null && jo.optDouble("x") != 0) {
                    locationInfo = new LocationInfo();
                    locationInfo.x = jo.optDouble("x");
                    locationInfo.y = jo.optDouble("y");
                }
            }
        }

        // 客户端定位到的坐标
        if (locationInfo == null) {
            // Reached when the push carried no usable point. If the location SDK has no fix
            // either, the point keeps the values a new LocationInfo starts with.
            locationInfo = new LocationInfo();
            com.didichuxing.bigdata.dp.locsdk.LocationInfo location = LocationPerformer.getInstance().getLastLocation();
            if (location != null) {
                // Here x takes longitude and y takes latitude.
                locationInfo.x = location.getLongitude();
                locationInfo.y = location.getLatitude();
            }
        }

        // A fresh list replaces any earlier track, so after parse the track holds exactly one
        // point, pushed or local.
        track = new ArrayList<LocationInfo>();
        track.add(locationInfo);
    }

    @Override
    public String toString() {
        return "CarOrderNewRealtimeCount{" +
                "track=" + track +
                ", feeItemInfos=" + feeItemInfos +
                ", oid='" + oid + '\'' +
                ", totalFee=" + totalFee +
                '}';
    }

    /**
     * Returns null when decoding throws IOException and otherwise a new object, so callers must
     * use the return value rather than this instance.
     */
    @Nullable
    @Override
    public CarOrderNewRealtimeCount parseByte(byte[] data) {
        Wire wire = new Wire();
        OrderRealtimeFeeReq req = null;
        try {
            // The raw bytes are logged only when present.
            if (data != null) {
                LogUtil.i("CarOrderNewRealtimeCount data = " + new String(data));
            }
            req = wire.parseFrom(data, OrderRealtimeFeeReq.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (req != null) {
            CarOrderNewRealtimeCount orderRealtimeCount = new CarOrderNewRealtimeCount();
            // Wire.get returns the fallback when a field was absent from the message, so a missing
            // oid or total_fee becomes an empty string.
            orderRealtimeCount.oid = Wire.get(req.oid, "");
            String totalFee = Wire.get(req.total_fee, "");
            LogUtil.d(" new realtime message received totalFee : " + totalFee);
            orderRealtimeCount.totalFee = totalFee;
            // An absent fee list falls back to DEFAULT_FEE_INFO, so the loop walks that default
            // instead of failing on null.
            List<FeeInfoItem> feeInfoItems = Wire.get(req.fee_info, OrderRealtimeFeeReq.DEFAULT_FEE_INFO);
            for (FeeInfoItem item : feeInfoItems) {
                // Only six fields are copied. On this path feeUrl stays unset and childs stays
                // empty, while the JSON path fills both.
                CarFeeItemInfo feeItemInfo = new CarFeeItemInfo();
                feeItemInfo.feeId = Wire.get(item.fee_id, "");
                // fee_type and fee_cust arrive as boxed numbers and are narrowed with intValue.
                feeItemInfo.feeType = Wire.get(item.fee_type, FeeInfoItem.DEFAULT_FEE_TYPE).intValue();
                feeItemInfo.feeLabel = Wire.get(item.fee_label, "");
                feeItemInfo.feeValue = Wire.get(item.fee_value, "");
                feeItemInfo.feeCust = Wire.get(item.fee_cust, FeeInfoItem.DEFAULT_FEE_CUST).intValue();
                feeItemInfo.feeColor = Wire.get(item.fee_color, "");
                orderRealtimeCount.feeItemInfos.add(feeItemInfo);
                LogUtil.d("\t " + "basic fee info: " + feeItemInfo.toString() + "\n");
            }
            List<com.didi.next.psnger.net.push.protobuffer.LocationInfo> locationInfoItems = Wire.get(req.driving_track, OrderRealtimeFeeReq.DEFAULT_DRIVING_TRACK);
            // Every pushed point is kept in order: three points in the message give a track of
            // three, where parse would keep one.
            for (com.didi.next.psnger.net.push.protobuffer.LocationInfo info : locationInfoItems) {
                LocationInfo locationInfo = new LocationInfo();
                locationInfo.x = Wire.get(info.x, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_X).doubleValue();
                locationInfo.y = Wire.get(info.y, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_Y).doubleValue();
                locationInfo.type = info.type.getValue();
                locationInfo.accuracy = Wire.get(info.accuracy, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_ACCURACY).doubleValue();
                locationInfo.direction = Wire.get(info.direction, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_DIRECTION).doubleValue();
                locationInfo.speed = Wire.get(info.speed, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_SPEED).doubleValue();
                locationInfo.accSpeedX = Wire.get(info.acceleratedSpeedX, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_ACCELERATEDSPEEDX).floatValue();
                locationInfo.accSpeedY = Wire.get(info.acceleratedSpeedY, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_ACCELERATEDSPEEDY).floatValue();
                locationInfo.accSpeedZ = Wire.get(info.acceleratedSpeedZ, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_ACCELERATEDSPEEDZ).floatValue();
                locationInfo.angleYaw = Wire.get(info.includedAngleYaw, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_INCLUDEDANGLEYAW).floatValue();
                locationInfo.angleRoll = Wire.get(info.includedAngleRoll, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_INCLUDEDANGLEROLL).floatValue();
                locationInfo.anglePitch = Wire.get(info.includedAnglePitch, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_INCLUDEDANGLEPITCH).floatValue();
                locationInfo.timestamp = Wire.get(info.timestamp, com.didi.next.psnger.net.push.protobuffer.LocationInfo.DEFAULT_TIMESTAMP).intValue();
                orderRealtimeCount.track.add(locationInfo);
            }
            return orderRealtimeCount;
        }
        return null;
    }
}
