/*
 * Models one pricing line with id, type, label, value, customer flag, link, color and a list of
 * sub-lines, filled from JSON by parse. Sub-lines are read only one level deep and keep just
 * label, value and type.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 计价详情
 */
public class CarFeeItemInfo extends BaseObject {

    /**
     * 额外费用内部编码
     */
    public String feeId;

    public static final int CAR_FEE_TYPE_PREPAY = 1013;// 预付费

    public static final String CAR_FEE_PREPAY_URL = "https://static.example/prepay/index.html"; // 预付费提示页url

    private static final long serialVersionUID = -3302174325230955965L;

    /***
     * fee_type类型值
     */
    public int feeType = 0;

    /**
     * 计价项名称
     */
    public String feeLabel;

    /**
     * 计价项值
     */
    public String feeValue;

    public int feeCust = 0;

    /**
     * 计价项跳转链接
     */
    public String feeUrl;

    /**
     * 计价项颜色
     */
    public String feeColor;

    /**
     * 子项目
     */
    public ArrayList<CarFeeItemInfo> childs = new ArrayList<CarFeeItemInfo>();

    public CarFeeItemInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void parse(JSONObject object) {
        // Base fields are parsed first, then this class's keys; missing string keys become empty
        // strings and missing ints become 0.
        super.parse(object);
        feeId = object.optString("fee_id");
        feeType = object.optInt("fee_type");
        feeLabel = object.optString("fee_label");
        feeValue = object.optString("fee_value");
        feeCust = object.optInt("fee_cust");
        feeUrl = object.optString("fee_url");
        feeColor = object.optString("fee_color");
        // A missing or non-array children key leaves childs as it was.
        JSONArray array = object.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each child is a new item holding only label, value and type. Its id, url, color
                // and its own children are not read, and entries that are not objects are skipped.
                CarFeeItemInfo feeInfo = new CarFeeItemInfo();
                JSONObject jo = array.optJSONObject(i);
                if (jo != null) {
                    feeInfo.feeLabel = jo.optString("fee_label");
                    feeInfo.feeValue = jo.optString("fee_value");

                    feeInfo.feeType = jo.optInt("fee_type");
                    // Children are appended, not replaced, so parsing the same instance twice
                    // lists each child twice.
                    childs.add(feeInfo);
                }
            }

        }
    }

    @Override
    public String toString() {
        // childs is left out of the printed form.
        return "CarFeeItemInfo{" +
                "feeId='" + feeId + '\'' +
                ", feeType=" + feeType +
                ", feeLabel='" + feeLabel + '\'' +
                ", feeValue='" + feeValue + '\'' +
                ", feeCust=" + feeCust +
                ", feeUrl='" + feeUrl + '\'' +
                ", feeColor='" + feeColor + '\'' +
                '}';
    }

}
