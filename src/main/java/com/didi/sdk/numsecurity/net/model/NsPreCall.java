/*
 * Holds a pre-call's id, token and access sign. Only callId is protected behind accessors, while
 * token and accessSign are public fields bound under their own names.
 */
package com.didi.sdk.numsecurity.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 点击拨打后，预下单生成的callId和token
 */
public class NsPreCall implements Serializable {
    /**
     * 呼叫Id
     */
    @SerializedName("callId")
    protected long callId;
    /**
     * 呼叫token
     */
    public String token;

    /**
     * 接入码
     */
    public String accessSign;

    public NsPreCall() {
    }

    public long getCallId() {
        return callId;
    }

    public void setCallId(long callId) {
        this.callId = callId;
    }
}
