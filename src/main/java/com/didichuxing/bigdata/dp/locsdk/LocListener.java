/*
 * Implemented by LocManager, which treats error 0 as a fix and any other code as a failure passed
 * on to listeners with its reason.
 */
package com.didichuxing.bigdata.dp.locsdk;

/**
 * What LocCenter reports to: each fix with its error code, and status changes of its sources.
 */
public interface LocListener {
    void onLocationChanged(LocationInfo location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
