/*
 * Holds a push that reassigns an order, recording the previous order id, the new order id and a
 * type code read from JSON. The common push message is not parsed here and is attached through its
 * setter.
 */
package com.didi.next.psnger.business.onservice.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * (消息推送->重新指派司机)返回实体
 */
public class ScarReassignDriverResult extends BaseObject {

    private String lastOid;
    private String newOid;
    private int type;

    private ScarCommonPushMsg scarCommonPushMsg;

    public ScarReassignDriverResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);

        if (json == null) {
            return;
        }

        // The JSON oid key is stored as the earlier order id. Missing keys give empty strings and
        // a type of 0.
        lastOid = json.optString("oid");
        newOid = json.optString("newOid");
        type = json.optInt("type");
    }

    public void setScarCommonPushMsg(ScarCommonPushMsg scarCommonPushMsg) {
        this.scarCommonPushMsg = scarCommonPushMsg;
    }

    public String getLastOid() {
        return lastOid;
    }

    public String getNewOid() {
        return newOid;
    }

    public int getType() {
        return type;
    }

    public ScarCommonPushMsg getScarCommonPushMsg() {
        return scarCommonPushMsg;
    }
}
