// Stand-in for the IM SDK's answer envelope.
package com.didi.beatles.im.api.entity;

public class IMBaseResponse {
    public int errno;
    public String errmsg;
}
