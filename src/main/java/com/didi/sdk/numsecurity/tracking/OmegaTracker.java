/*
 * Sends analytics events through OmegaSDK, rewriting each event id to match the current user role.
 * The static fields bizTag and passengerRole are set by the setters and read on every trackEvent
 * call. Every trackEvent overload ends in resolveEventId and then OmegaSDK.trackEvent, and those
 * with a status map can add the biz tag to it.
 */
package com.didi.sdk.numsecurity.tracking;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.numsecurity.api.Model.LocationInfo;
import com.didi.sdk.numsecurity.api.Model.NsCall;
import com.didi.sdk.numsecurity.utils.NsConstant;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.HashMap;
import java.util.Map;

public class OmegaTracker {

    public static String bizTag = "";

    private static final String logTag = "b";

    private static final String passengerSuffix = "_p_";
    private static final String driverSuffix = "_d_";

    /**
     * Starts as driver. The LocationInfo and NsCall overloads only ever set it to true, so once a
     * passenger is detected, only setPassengerRole(false) switches back.
     */
    private static boolean passengerRole = false;

    public static void init(Context context) {
        OmegaSDK.init(context);
    }

    public static void setBizTag(String bizTag) {
        OmegaTracker.bizTag = bizTag;
    }

    public static void setPassengerRole(LocationInfo locationInfo) {
        if (locationInfo == null || locationInfo.roleIdentity == null) {
            return;
        }
        if (locationInfo.roleIdentity == NsConstant.RoleIdentity.PASSENGER) {
            passengerRole = true;
        }
    }

    public static void setPassengerRole(NsCall callInfo) {
        if (callInfo == null || callInfo.callerRole == null) {
            return;
        }
        if (callInfo.callerRole == NsConstant.BizRoleIdentity.ZHUANCHE_PASSENGER) {
            passengerRole = true;
        }
    }

    public static void setPassengerRole(boolean isPassenger) {
        passengerRole = isPassenger;
    }

    public static boolean isPassengerRole() {
        return passengerRole;
    }

    /**
     * Adds the biz tag by default, unlike the key/value overloads, which default to leaving it
     * out.
     */
    public static void trackEvent(String eventName, String eventValue, Map<String, Object> statusMap) {
        trackEvent(eventName, eventValue, statusMap, true);
    }

    public static void trackEvent(String eventName, String eventValue, Map<String, Object> statusMap, boolean isAddBiz) {
        if (isAddBiz) {
            // Writes into the caller's map, so the "biz" entry stays in it after the call, and a
            // null map here throws NullPointerException.
            statusMap.put("biz", bizTag);
        }
        String trackEventName = resolveEventId(eventName);
        Log.i(logTag, "trackEvent, eventId = " + trackEventName);
        OmegaSDK.trackEvent(trackEventName, eventValue, statusMap);
    }

    public static void trackEvent(String eventName) {
        String trackEventName = resolveEventId(eventName);
        Log.i(logTag, "trackEvent, eventId = " + trackEventName);
        OmegaSDK.trackEvent(trackEventName);
    }

    public static void trackEvent(String eventName, String eventValue, String key, Object value) {
        trackEvent(eventName, eventValue, key, value, false);
    }

    public static void trackEvent(String eventName, String eventValue, String key, Object value, boolean isAddBiz) {
        Map<String, Object> statusMap = new HashMap<>();
        statusMap.put(key, value);
        trackEvent(eventName, eventValue, statusMap, isAddBiz);
    }

    public static void trackEvent(String eventName, String eventValue, String key, Object value, String means, boolean isAddBiz) {
        Map<String, Object> statusMap = new HashMap<>();
        statusMap.put(key, value);
        statusMap.put("means", means);
        trackEvent(eventName, eventValue, statusMap, isAddBiz);
    }

    /**
     * Swaps the role marker so one id serves both roles. For a passenger,
     * "tone_d_x_mmodify_medit_ck" becomes "tone_p_x_mmodify_medit_ck"; for a driver,
     * "tone_p_x_call_ck" becomes "tone_d_x_call_ck". String.replace changes every occurrence, and
     * ids that are null, empty or have no marker pass through unchanged.
     */
    public static String resolveEventId(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            if (passengerRole) {
                if (eventId.contains(driverSuffix)) {
                    return eventId.replace(driverSuffix, passengerSuffix);
                }
            } else {
                if (eventId.contains(passengerSuffix)) {
                    return eventId.replace(passengerSuffix, driverSuffix);
                }
            }
        }
        return eventId;
    }
}
