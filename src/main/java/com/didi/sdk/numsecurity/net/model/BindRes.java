/*
 * Plain holder of a bind response: status sits beside tel inside data, and a missing data stays
 * null.
 */
package com.didi.sdk.numsecurity.net.model;

/**
 * 绑定号码返回: code 0 with data is a binding, data.tel the number to dial.
 */
public class BindRes {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public int status;
        public String tel;
    }
}
