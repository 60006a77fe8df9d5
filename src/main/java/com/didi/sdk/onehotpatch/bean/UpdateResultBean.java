/*
 * Gson target for the patch server's reply, which carries the patch download URL.
 */
package com.didi.sdk.onehotpatch.bean;

public class UpdateResultBean {

    public int errno;

    public String errmsg;

    public String patchUrl;
}
