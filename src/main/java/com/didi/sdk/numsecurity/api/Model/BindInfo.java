/*
 * Plain holder for the phone, token, bind JSON and order id used when binding.
 */
package com.didi.sdk.numsecurity.api.Model;

public class BindInfo {
    /**
     * 用户手机号
     */
    public String tel;
    /**
     * 用户token
     */
    public String token;
    /**
     * 绑定标志
     */
    public String bindJson;

    public String oid;
}
