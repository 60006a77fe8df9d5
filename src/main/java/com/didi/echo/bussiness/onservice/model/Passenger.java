/*
 * Reads only the uid of one passenger_list entry. super.parse is not called, so base fields are
 * left unread.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * A passenger sharing a pooled trip.
 */
public class Passenger extends BaseObject {

    public String uid;

    @Override
    protected void parse(JSONObject json) {
        uid = json.optString("uid");
    }
}
