/*
 * Reads pay ways from JSON strings and supplies a fixed list of built-in ones. Both parse methods
 * accept empty or invalid input and never return null. getBuiltinPayWays builds its list anew on
 * each call, and PayWayManager.loadSignedPayWays shows that list before the server answers.
 */
package com.didi.sdk.pay.model.payway;

import android.text.TextUtils;

import com.didi.echo.R;
import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.model.entity.PayWayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayWayParser {

    public PayWayParser() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns a default PayWayInfo when the string is empty or not a JSON object. A missing pay_id
     * gives 0 here, unlike the -1 used by parsePayWays, and the name comes from the key pan_name,
     * empty when absent.
     */
    public static PayWayInfo parsePayWay(String result) {
        PayWayInfo payWayInfo = new PayWayInfo();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                payWayInfo.mPayId = jsonObject.optInt("pay_id");
                payWayInfo.mPayName = jsonObject.optString("pan_name");
            } catch (JSONException e) {
                // do nothing
            }
        }
        return payWayInfo;
    }

    /**
     * Only the JSONObject constructor can throw here, since the opt calls return defaults, so the
     * result is either empty or holds one entry per object element. Example:
     * {"pay_list":[{"pay_id":134},5,{}]} gives two entries with ids 134 and -1, and the 5 is
     * skipped.
     */
    public static List<PayWayInfo> parsePayWays(String result) {
        List<PayWayInfo> list = new ArrayList<PayWayInfo>(5);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray payListObj = jsonObject.optJSONArray("pay_list");
                if (payListObj != null) {
                    for (int i = 0, size = payListObj.length(); i < size; i++) {
                        JSONObject payObj = payListObj.optJSONObject(i);
                        if (payObj != null) {
                            PayWayInfo payWayInfo = new PayWayInfo();
                            payWayInfo.mPayId = payObj.optInt("pay_id", -1);
                            payWayInfo.mPayName = payObj.optString("pan_name");
                            list.add(payWayInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                // do nothing
            }
        }
        return list;
    }

    /**
     * Returns five entries in a fixed order, each with icons, a name and an id. The balance entry
     * has no big image, matching toPayWay for -258, and is the only one with mBalance set.
     */
    public static List<PayWayInfo> getBuiltinPayWays() {
        List<PayWayInfo> payWayList = new ArrayList<PayWayInfo>(5);

        PayWayInfo alipayWayInfo = new PayWayInfo();
        alipayWayInfo.mPayIcon = R.drawable.pay_icon_alipay;
        alipayWayInfo.mPayBigIcon = R.drawable.pay_image_alipay;
        alipayWayInfo.mPayName = "支付宝";
        alipayWayInfo.mPayId = 134;
        payWayList.add(alipayWayInfo);

        PayWayInfo unionPayWayInfo = new PayWayInfo();
        unionPayWayInfo.mPayIcon = R.drawable.pay_icon_union_pay;
        unionPayWayInfo.mPayBigIcon = R.drawable.pay_image_union_pay;
        unionPayWayInfo.mPayName = "银联";
        unionPayWayInfo.mPayId = 142;
        payWayList.add(unionPayWayInfo);

        PayWayInfo baifubaoWayInfo = new PayWayInfo();
        baifubaoWayInfo.mPayIcon = R.drawable.pay_icon_baidu_wallet;
        baifubaoWayInfo.mPayBigIcon = R.drawable.pay_image_baidu_wallet;
        baifubaoWayInfo.mPayName = "百度钱包";
        baifubaoWayInfo.mPayId = 140;
        payWayList.add(baifubaoWayInfo);

        PayWayInfo vineWayInfo = new PayWayInfo();
        vineWayInfo.mPayIcon = R.drawable.pay_icon_credit_card;
        vineWayInfo.mPayBigIcon = R.drawable.pay_image_visa;
        vineWayInfo.mPayName = "VISA";
        vineWayInfo.mPayId = 142;
        payWayList.add(vineWayInfo);

        PayWayInfo walletWayInfo = new PayWayInfo();
        walletWayInfo.mPayIcon = R.drawable.pay_icon_balance;
        walletWayInfo.mPayName = "余额支付";
        walletWayInfo.mPayId = -258;
        walletWayInfo.mBalance = 69.69999;
        payWayList.add(walletWayInfo);
        return payWayList;
    }

}
