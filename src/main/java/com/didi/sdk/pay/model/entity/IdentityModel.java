/*
 * Maps one integer flag from identity_exist; it stays 0 when the key is absent.
 */
package com.didi.sdk.pay.model.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

public class IdentityModel extends RpcBase {

    @SerializedName("identity_exist")
    public int idnetityExist;

    public IdentityModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
