/*
 * Parses the car configuration response and persists its cancel-trip URLs into ConfigStore only
 * when the response carries a new version. An error response or an unchanged version leaves the
 * store untouched, and the version number is saved last, after both URL fields have been handled.
 */
package com.didi.echo.ui.map.car;

import com.didi.echo.storage.ConfigStore;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class CarConfig extends BaseObject {

    public static final long serialVersionUID = 2302876588969022299L;

    public int version;

    public String complaintType; // 投诉信息

    public String invoiceType; // 发票信息

    public static final String PIPE_DELIMITER = "|";
    public static final String BACKSLASH_DELIMITER = "\\";
    public static final String HASH_DELIMITER = "#";

    public String good;

    public String bad;

    @Override
    protected void parse(JSONObject json) {
        super.parse(json);

        // Returns only when errno is present and non-zero, so a response without errno is still
        // parsed.
        if (json.has("errno") && json.optInt("errno") != 0) {
            return;
        }

        this.version = json.optInt("version");

        int version = ConfigStore.getInstance().getCarConfigVersion();

        // An equal version means the stored URLs are current, so nothing is rewritten.
        if (this.version == version) {
            return;
        }

        if (json.has("cancel_trip_url")) {
            String cancelTripUrl = json.optString("cancel_trip_url");
            ConfigStore.getInstance().setCarCancelTripUrl(cancelTripUrl);
        }

        if (json.has("passenger_cancel_trip_reason_page")) {
            String cancelTripReasonUrl = json.optString("passenger_cancel_trip_reason_page");
            ConfigStore.getInstance().setCarCancelTripReasonUrl(cancelTripReasonUrl);
        }
        // Recording the version after the URL setters means a version is only marked as seen once
        // its fields have been processed.
        ConfigStore.getInstance().setCarConfigVersion(this.version);
    }
}
