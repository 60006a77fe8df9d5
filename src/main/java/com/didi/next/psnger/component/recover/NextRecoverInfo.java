/*
 * Holds one running-order recovery reply, read from JSON: the order id, type, product type, setup
 * time and a message, plus errno and errmsg stored on the base object. Every key is read with an
 * opt getter, so a missing key gives an empty string or zero instead of an exception.
 */
package com.didi.next.psnger.component.recover;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * 恢复信息
 */
public class NextRecoverInfo extends BaseObject {

    public String oid;
    public int type;
    public int productType;
    public String setupTime;
    public String msg;

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // A reply with no errno key gets -1 here, and RecoverStore only treats errno 0 as success,
        // so such a reply takes the failure path.
        errno = jsonObject.optInt("errno", -1);
        errmsg = jsonObject.optString("errmsg");
        oid = jsonObject.optString("oid");
        type = jsonObject.optInt("type");
        productType = jsonObject.optInt("product_type");
        setupTime = jsonObject.optString("setup_time");
        msg = jsonObject.optString("msg");
    }

    @Override
    public String toString() {
        return "NextRecoverInfo{" +
                "oid='" + oid + '\'' +
                ", type=" + type +
                ", productType=" + productType +
                ", setupTime='" + setupTime + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
