/*
 * Receives station-status poll outcomes: handleResult on success, handleError on failure, each
 * given the response model.
 */
package com.didi.echo.bussiness.stationpool;

import com.didi.echo.bussiness.stationpool.model.PoolStationTopModel;

public interface StationTopCallback {

    boolean handleResult(PoolStationTopModel model);

    void handleError(PoolStationTopModel model);

}
