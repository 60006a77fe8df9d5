/*
 * Holds the parameters of one station-status query, built by the controller and handed to the
 * poller's startQuery. Every field is assigned by the constructor.
 */
package com.didi.echo.bussiness.stationpool.model;

import com.didi.sdk.push.http.BaseObject;

public class StationStatusRequestModel extends BaseObject {
    public String stationId = "";
    public String estimateTraceId = "";
    public String area = "";
    /**
     * The controller fills this from the binding's seat count.
     */
    public int psgerCount = 0;
    public String orderId = "";
    public String startPoiId = "";
    /**
     * Unlike the other strings, this has no empty default. It is still always set by the
     * constructor.
     */
    public String endPoiId;

    public StationStatusRequestModel(String stationId,
                                     String estimateTraceId,
                                     String area,
                                     int psgerCount,
                                     String orderId,
                                     String startPoiId,
                                     String endPoiId) {
        this.stationId = stationId;
        this.estimateTraceId = estimateTraceId;
        this.area = area;
        this.psgerCount = psgerCount;
        this.orderId = orderId;
        this.startPoiId = startPoiId;
        this.endPoiId = endPoiId;
    }
}
