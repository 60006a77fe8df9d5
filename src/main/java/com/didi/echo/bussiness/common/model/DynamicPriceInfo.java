/*
 * Holds a dynamic price adjustment read from JSON: an integer type, a multiplier and an added
 * amount.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 动态调价的信息
 */
public class DynamicPriceInfo extends BaseObject {
    /**
     * 调价类型
     */
    public int type;

    /**
     * 倍数
     */
    public float times;

    /**
     * 加价金额
     */
    public float amount;

    public DynamicPriceInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(final JSONObject jsonData) {
        super.parse(jsonData);
        if (jsonData == null) {
            return;
        }
        // Missing keys leave 0 in every field; the doubles are narrowed to float, so very precise
        // values lose digits.
        type = jsonData.optInt("type");
        times = (float) jsonData.optDouble("times", 0.0);
        amount = (float) jsonData.optDouble("amount", 0.0);
    }
}
