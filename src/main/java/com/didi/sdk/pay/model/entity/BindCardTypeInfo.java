/*
 * Maps a response holding a bankcard_info object onto BankCardInfo through the Gson names, giving
 * the card type, bank code and bank name.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class BindCardTypeInfo extends RpcBase {

    @SerializedName("bankcard_info")
    public BankCardInfo bankcardInfo;

    public BindCardTypeInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Each field stays null when its key is absent from the response.
     */
    public static class BankCardInfo {
        @SerializedName("card_type")
        public String cardType;

        @SerializedName("bank_code")
        public String bankCode;

        @SerializedName("bank_name")
        public String bankName;

        public BankCardInfo() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }
    }

}
