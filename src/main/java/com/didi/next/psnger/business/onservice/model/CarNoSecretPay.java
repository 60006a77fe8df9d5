/*
 * Plain holder for a payment result's status, title, subject, messages, paid amount and a
 * charge-dissent value. Nothing in this class parses input, so the fields keep their initial
 * values until assigned.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

public class CarNoSecretPay extends BaseObject{

    public int orderPayStatus = 0 ;

    public String orderPayTitle = "";

    public String orderPaySubject = "";

    public String orderPayMsg = "";

    public String freshMsg = "";
    /**
     * 实付金额
     */
    public String actual_pay_money = "";

    public String chargeDissent;

    public CarNoSecretPay() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
