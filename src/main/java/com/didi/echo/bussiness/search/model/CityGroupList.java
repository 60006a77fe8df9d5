/*
 * Turns the "groups" array of a JSON response into CityGroup objects through JsonUtil, running
 * inside the parse hook that BaseObject calls.
 */
package com.didi.echo.bussiness.search.model;

import com.didi.echo.bussiness.search.picker.JsonUtil;
import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CityGroupList extends BaseObject {
    private List<CityGroup> groups;

    public CityGroupList() {
        // The list starts empty, so getGroups returns an empty list when the key is absent or
        // parse never runs.
        groups = new ArrayList<CityGroup>(0);
    }

    public List<CityGroup> getGroups() {
        return groups;
    }

    @Override
    protected void parse(JSONObject jsonObject) {
        if (jsonObject.has("groups")) {
            try {
                // When getJSONArray throws JSONException, groups keeps its previous value.
                groups = JsonUtil.fromJsonList(jsonObject.getJSONArray("groups").toString(), CityGroup.class);
            } catch (JSONException e) {
            }
        }
    }
}
