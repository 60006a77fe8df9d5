/*
 * Builds the phone identifier used for push authentication by appending "_" and the origin id when
 * one is set, e.g. phone "123" with origin "a" gives "123_a".
 */
package com.didi.sdk.push.tencent;

import android.text.TextUtils;

import com.didi.one.login.LegacyLoginFacade;

public class TPushPhoneUtils {

    private static String sOriginId;

    public static void setOriginId(String originId) {
        sOriginId = originId;
    }

    public static String getPhone(){
        if(TextUtils.isEmpty(sOriginId)){
            return LegacyLoginFacade.getPhone();
        }else{
            return  LegacyLoginFacade.getPhone() + "_" + sOriginId;
        }
    }
}
