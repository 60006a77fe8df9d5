/*
 * Parses the pooled-trip route after the base fields. One helper, positions, builds both stop
 * lists, and passengers are parsed inline in the same way. Every list is rebuilt on each parse,
 * and none is ever null. A missing array gives an empty list, and entries that are not objects are
 * skipped. Missing strings read as "" and a missing reward_status as 0.
 */
package com.didi.echo.bussiness.onservice.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The route of a pooled trip: the stops still ahead ("position_list") and those passed
 * ("history_list"), the passengers, the passenger's own uid, the tip to show and the reward.
 */
public class FlierCarPoolDetail extends BaseObject {

    public String uid;

    public String pushTips;

    public String rewardAmount;

    public int rewardStatus;

    /**
     * The name is spelled positonList; callers use that spelling.
     */
    public List<FlierPosition> positonList = new ArrayList<>();

    public List<FlierPosition> historyList = new ArrayList<>();

    public List<Passenger> passengerList = new ArrayList<>();

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);
        uid = json.optString("uid");
        pushTips = json.optString("push_tips");
        rewardAmount = json.optString("reward_amount");
        rewardStatus = json.optInt("reward_status");
        // Stops still ahead and stops passed share one parser, so both lists get the same skip
        // rules.
        positonList = positions(json.optJSONArray("position_list"));
        historyList = positions(json.optJSONArray("history_list"));
        // Replaced before filling, so a second parse does not keep the first one's passengers.
        passengerList = new ArrayList<>();
        JSONArray passengers = json.optJSONArray("passenger_list");
        for (int i = 0; passengers != null && i < passengers.length(); i++) {
            JSONObject item = passengers.optJSONObject(i);
            if (item != null) {
                Passenger passenger = new Passenger();
                passenger.parse(item);
                passengerList.add(passenger);
            }
        }
    }

    /**
     * Never returns null. For example, [obj, 5, obj] gives two positions, because optJSONObject
     * returns null for the 5 and that entry is skipped.
     */
    private static List<FlierPosition> positions(JSONArray array) {
        List<FlierPosition> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                FlierPosition position = new FlierPosition();
                position.parse(item);
                list.add(position);
            }
        }
        return list;
    }
}
