/*
 * Parses a station-status response, filling stationModel from the "station_info" object.
 * stationModel stays null when the JSON is null, lacks that key, or holds a non-object value
 * there. The controller's listener treats a null stationModel as an invalid result.
 */
package com.didi.echo.bussiness.stationpool.model;

import com.didi.echo.bussiness.common.model.FlierPoolStationModel;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class PoolStationTopModel extends BaseObject {
    public FlierPoolStationModel stationModel;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject == null) {
            return;
        }

        if (!jsonObject.has("station_info")) {
            return;
        }

        JSONObject stationJson = jsonObject.optJSONObject("station_info");

        if (stationJson == null) {
            return;
        }

        // A new model is created on each parse, so earlier station data is replaced rather than
        // merged.
        stationModel = new FlierPoolStationModel();
        stationModel.parse(stationJson);
    }

    @Override
    public String toString() {
        return "PoolStationTopModel{" +
                "stationModel=" + stationModel +
                '}';
    }
}
