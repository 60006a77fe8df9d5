// Stand-in for the Alipay share SDK: the base of a request sent to Alipay.
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
    public String transaction;
}
