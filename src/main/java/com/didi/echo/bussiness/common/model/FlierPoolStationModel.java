/*
 * Parses one pool station from JSON into public fields and merges later answers into an existing
 * instance. parse reads each field by its snake_case key with opt getters, so a missing key gives
 * an empty string, 0 or NaN rather than throwing. updateFrom copies only the recommendation and
 * confirm fields. A station kept on screen can therefore refresh its texts and status while its
 * id, name, place and selection stay as they were.
 */
package com.didi.echo.bussiness.common.model;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

/**
 * A pick-up station of a pooled trip: where it is, whether it is the selected one (selected 1),
 * and its matching state (rec_status, with the texts and departure time the server adds).
 */
public class FlierPoolStationModel extends BaseObject {

    public String poiId;

    public String name;

    public String address;

    public double lat;

    public double lng;

    public int selected;

    public String recMsg;

    public int recStatus;

    public String recomReason;

    public String readyDepartureTime;

    public int confirmPop;

    public String confirmPopReason;

    public String confirmTopTips;

    public String walkDistanceTips;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        poiId = json.optString("poi_id");
        name = json.optString("name");
        address = json.optString("address");
        // A missing lat or lng gives NaN, not 0, so check for NaN before using the position.
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
        // A missing key gives 0, which means the station is not the selected one.
        selected = json.optInt("selected");
        recMsg = json.optString("rec_msg");
        recStatus = json.optInt("rec_status");
        recomReason = json.optString("recom_reason");
        readyDepartureTime = json.optString("ready_departure_time");
        confirmPop = json.optInt("confirm_pop");
        confirmPopReason = json.optString("confirm_pop_reason");
        confirmTopTips = json.optString("confirm_top_tips");
        walkDistanceTips = json.optString("walk_distance_tips");
    }

    /**
     * Takes the matching state of a newer answer for the same station; where and which station it
     * is stay.
     */
    public void updateFrom(FlierPoolStationModel other) {
        // selected is not copied, so the user's choice survives an update; other must not be null.
        recMsg = other.recMsg;
        recStatus = other.recStatus;
        recomReason = other.recomReason;
        readyDepartureTime = other.readyDepartureTime;
        confirmPop = other.confirmPop;
        confirmPopReason = other.confirmPopReason;
        confirmTopTips = other.confirmTopTips;
        walkDistanceTips = other.walkDistanceTips;
    }

    @Override
    public String toString() {
        // Only identity, position, selection and status are printed; the tip texts are left out.
        return "FlierPoolStationModel{poiId=" + poiId + ", name=" + name + ", lat=" + lat + ", lng=" + lng
                + ", selected=" + selected + ", recStatus=" + recStatus + "}";
    }
}
