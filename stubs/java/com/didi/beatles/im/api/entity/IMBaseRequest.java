// Stand-in for the IM SDK's request envelope: the command a request carries.
package com.didi.beatles.im.api.entity;

public class IMBaseRequest {
    public int cmd;

    public IMBaseRequest(int cmd) {
        this.cmd = cmd;
    }
}
