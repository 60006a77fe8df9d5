/*
 * Parses a response: after base parsing, sets diversion when "diversion" equals 1 and builds a
 * DiversionTag from "data", which is null when absent or unparsable.
 */
package com.didi.echo.bussiness.diversion;

import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class DiversionObject extends BaseObject {
    private static final String dataKey = "data";

    public boolean diversion;
    public DiversionTag mDiversionTag;

    @Override
    protected void parse(JSONObject response) {
        super.parse(response);
        diversion = response.optInt("diversion", 0) == 1;
        mDiversionTag = DiversionTag.parseOrNull(response.optJSONObject(dataKey));
    }
}
