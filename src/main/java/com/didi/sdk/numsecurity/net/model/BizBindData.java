/*
 * Holds a bind result as a status code, a message and a nested pair of driver-side and
 * customer-side bind strings; every field is public and set directly.
 */
package com.didi.sdk.numsecurity.net.model;

/**
 * 绑定数据返回
 */
public class BizBindData {
    public int code;
    public String msg;
    public DriverPassengerBind data;

    public BizBindData() {
    }

    @Override
    public String toString() {
        return "BizBindData{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DriverPassengerBind {
        public String drvBindData;
        public String cusBindData;

        public DriverPassengerBind() {
        }

        @Override
        public String toString() {
            // The label printed here is "Data", not the nested class name, so search logs for
            // "Data{" to find this part.
            return "Data{" +
                    "drvBindData='" + drvBindData + '\'' +
                    ", cusBindData='" + cusBindData + '\'' +
                    '}';
        }
    }
}
