package com.didi.echo.bussiness.travelend.contract;

/**
 * Implemented by screens that can reload their content on request.
 */
public interface Refreshable {

    void onRefresh();
}
