/*
 * Holds one payment method as the pay way list shows it: numeric id, icon resource or URL, name
 * and balance. The PAY_CODE constants name the ids that code checks, and isThirdPartyPay groups
 * three of them.
 */
package com.didi.sdk.pay.model.entity;

import java.io.Serializable;

public class PayWayInfo implements Serializable {

    public static final int PAY_CODE_10000 = 10000;
    public static final int PAY_CODE_133 = 133;
    public static final int PAY_CODE_134 = 134;
    public static final int PAY_CODE_140 = 140;
    public static final int PAY_CODE_142 = 142;
    public static final int PAY_CODE_136 = 136;
    public static final int PAY_CODE_NEG_1357 = -1357;
    public static final int PAY_CODE_NEG_258 = -258;

    /**
     * Default -1 means no id set; the list uses the id to pick the name tint and the click action.
     */
    public int mPayId = -1;                 // 支付方式ID
    /**
     * Used by the list only when mPayIconUrl is empty.
     */
    public int mPayIcon = -1;               // 支付方式icon资源ID
    public String mPayIconUrl = "";        // 支付方式icon地址
    public int mPayBigIcon = -1;             // 支付方式big icon
    public String mPayName = "";           // 支付方式名
    public double mBalance = 0.0;        // 余额
    public String mFormatedBalance;
    public int mIntBalance;

    /**
     * True only for ids 134, 140 and 142; every other id, including the default -1, gives false.
     */
    public boolean isThirdPartyPay() {
        return mPayId == PAY_CODE_134 || mPayId == PAY_CODE_140 || mPayId == PAY_CODE_142;
    }

    @Override
    public String toString() {
        return "PayWayInfo{"
                + "mPayId=" + mPayId
                + ", mPayIcon=" + mPayIcon
                + ", mPayIconUrl='" + mPayIconUrl + '\''
                + ", mPayBigIcon=" + mPayBigIcon
                + ", mPayName='" + mPayName + '\''
                + ", mBalance=" + mBalance
                + '}';
    }
}
