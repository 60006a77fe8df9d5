package com.didi.sdk.pay.model.entity;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.util.PayUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardSignInfo extends RpcBase {
    public String bankCardNo;
    public String bankAccountName;
    public String bindPhone;
    public String bankCardType;
    public String idNo;
    public String idType;
    public String validDate;
    public String cvv2;

    public BankCardSignInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns null only on JSONException. A null field drops its key from the output instead of
     * writing JSON null, because org.json's put removes the key for a null value.
     */
    public String toJson() {
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bankcard_no", bankCardNo);
            jsonObject.put("bank_account_name", bankAccountName);
            jsonObject.put("bind_phone", bindPhone);
            jsonObject.put("bankcard_type", bankCardType);
            jsonObject.put("id_no", idNo);
            jsonObject.put("id_type", idType);
            jsonObject.put("valid_date", validDate);
            jsonObject.put("cvv2", cvv2);
            jsonStr = jsonObject.toString();
        } catch (JSONException e) {
            //do nothing
        }
        return jsonStr;
    }


    /**
     * The preference keys differ from the JSON keys; for example, bindPhone is read from
     * "key_phone" but sent as "bind_phone". These keys must match whatever writes them. The card
     * number, ID number and security code are never written there, so the caller sets bankCardNo,
     * idNo and cvv2 from the form.
     */
    public static BankCardSignInfo loadFromStorage(Context context) {
        BankCardSignInfo signInfo = new BankCardSignInfo();
        signInfo.bankCardNo = PayUtils.getPrefString(context, "key_card_number");
        signInfo.bankAccountName = PayUtils.getPrefString(context, "key_name");
        signInfo.bindPhone = PayUtils.getPrefString(context, "key_phone");
        signInfo.bankCardType = PayUtils.getPrefString(context, "key_bank_card_type");
        signInfo.idNo = PayUtils.getPrefString(context, "key_identity");
        signInfo.idType = PayUtils.getPrefString(context, "key_id_type");
        signInfo.validDate = PayUtils.getPrefString(context, "key_valid_date");
        signInfo.cvv2 = PayUtils.getPrefString(context, "key_cvv2");
        return signInfo;
    }
}
