/*
 * String constants used as keys for payment data. PayNavigator uses KEY_PAY_WAY_LIST as the Intent
 * extra name for the pay-way list, so the activity that reads that extra must use the same
 * constant.
 */
package com.didi.sdk.pay.util;

import com.didi.hotpatch.Hack;

public class PayKeys {

    public static final String KEY_NAME				 = "key_name";
    public static final String KEY_PHONE             = "key_phone";
    public static final String KEY_CARD_NUMBER		 = "key_card_number";
    public static final String KEY_BANK_CARD_TYPE	 = "key_bank_card_type";
    public static final String KEY_ID_TYPE			 = "key_id_type";
    public static final String KEY_IDENTITY			 = "key_identity";
    public static final String KEY_VALID_DATE		 = "key_valid_date";
    public static final String KEY_CVV2				 = "key_cvv2";
    public static final String KEY_PAY_WAY_LIST		 = "key_pay_way_list";
    /**
     * Unlike the other keys, this value is camel case and has no key_ prefix.
     */
    public static final String SHOULD_POLL = "shouldPoll";
    public static final String KEY_SIGN_INFO = "key_sign_info";


    public PayKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
