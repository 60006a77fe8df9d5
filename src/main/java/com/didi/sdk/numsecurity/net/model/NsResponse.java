/*
 * Wraps a server reply as a status object, a data payload and a cookies string, filled by Gson
 * from the keys ret, data and cookies.
 */
package com.didi.sdk.numsecurity.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NsResponse implements Serializable {
    @SerializedName("ret")
    protected NsRet ret;

    /**
     * Declared as a String, so Gson accepts a JSON string or number here but not an object or
     * array. Structured data must arrive encoded as text and be parsed again by the caller.
     */
    @SerializedName("data")
    protected String data;

    @SerializedName("cookies")
    protected String cookies;

    public NsResponse() {
    }

    public NsRet getRet() {
        return ret;
    }

    public void setRet(NsRet ret) {
        this.ret = ret;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getCookies() {
        return cookies;
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    @Override
    public String toString() {
        return "NsResponse{" +
                "ret=" + ret +
                ", data='" + data + '\'' +
                ", cookies='" + cookies + '\'' +
                '}';
    }
}
