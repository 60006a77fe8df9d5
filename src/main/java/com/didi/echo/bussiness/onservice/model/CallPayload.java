/*
 * Holds call-related values (avatar URL, order id, token, numeric uid, biz and city ids) in public
 * mutable fields, with no logic of its own.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.hotpatch.Hack;

public class CallPayload {
    public String avatarUrl;
    public String orderId;
    public String token;
    public int uid;
    public long bizId;
    public long cityId;

    public CallPayload() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
