/*
 * Holds shared keys, limits, type and state codes and activity request codes for the trip-cancel
 * flow, plus one mutable static flag.
 */
package com.didi.echo.bussiness.onservice;

public class CancelTripConstants {

    public static final int LIMIT = 100;
    public static final String CONTENT_KEY = "cancel_trip_content";
    public static final String DATA_BUNDLE_KEY = "cancel_trip_data_bundle";
    public static final String CLOSE_ACTIVITY_ACTION = "close_cancel_trip_activity";

    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public static final int STATE_ZERO = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;

    public static final int REQUEST_CODE_CANCEL_TRIP = 1035;
    public static final int REQUEST_CODE_ARRIVAL = 1861;
    public static final int REQUEST_CODE_CANCEL_DIALOG = 1044;


    /**
     * The only non-final member is a process-wide static that starts false; nothing here sets or
     * resets it.
     */
    public static boolean cancelDialogShown = false;


    public static final int RESULT_NONE = 0;
}
