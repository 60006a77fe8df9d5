/*
 * Parses the cancel-reason list. The base fields are read first, then each object in "reasons"
 * becomes a CarCancelReason. A missing array leaves the list empty, and entries that are not
 * objects are skipped.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons a passenger may give for cancelling ("reasons").
 */
public class CarCancelReasonPage extends BaseObject {

    public List<CarCancelReason> reasons = new ArrayList<>();

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        // A fresh list on each parse keeps a second parse from appending to the first one's
        // reasons.
        reasons = new ArrayList<>();
        JSONArray array = json.optJSONArray("reasons");
        // The null check sits in the loop condition, so a missing "reasons" key runs zero
        // iterations.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                CarCancelReason reason = new CarCancelReason();
                reason.parse(item);
                reasons.add(reason);
            }
        }
    }
}
