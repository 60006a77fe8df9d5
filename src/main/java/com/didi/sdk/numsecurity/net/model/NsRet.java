/*
 * Status part of a reply: an integer code and a message, bound from the keys code and msg.
 */
package com.didi.sdk.numsecurity.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NsRet implements Serializable {
    /**
     * Package-private, like msg, so classes in this package can read it without the getters. It
     * stays 0 when the key is absent.
     */
    @SerializedName("code")
    int code;

    @SerializedName("msg")
    String msg;

    public NsRet() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "NsRet{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
