// Stand-in for the Alipay share SDK: Alipay's answer to a share (0 shared, -2 cancelled, other codes
// failed).
package com.alipay.share.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
