/*
 * Reads the serving cell and its signal strength from a TelephonyManager through reflection, so a
 * missing or failing method gives null instead of an exception. invoke is the single reflective
 * step, and getCellLocationAndRssi chains it three times, turning every missing piece into null or
 * 0.
 */
package com.didichuxing.bigdata.dp.locsdk;

import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Pair;

import java.lang.reflect.Method;

/**
 * Calls telephony and location methods that not every Android version has, by name.
 */
public class ReflectCellAPI {
    /** The result of the object's public no-argument method, or null when it has none or fails. */
    public static Object invoke(Object target, String methodName) {
        try {
            // getMethod finds only public methods with no parameters, inherited ones included. Any
            // exception is caught and turned into null, including the NullPointerException from a
            // null target.
            Method m = target.getClass().getMethod(methodName);
            return m.invoke(target);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * ((serving cell, its signal in dBm or 0 when unknown), null); the cell is null when the
     * phone reports none.
     */
    public static Pair<Pair<CellLocation, Integer>, Object> getCellLocationAndRssi(TelephonyManager tm) {
        // The cast succeeds on null, so a missing method gives a null cell rather than an
        // exception.
        CellLocation cell = (CellLocation) invoke(tm, "getCellLocation");
        Object strength = invoke(tm, "getSignalStrength");
        Object dbm = strength instanceof SignalStrength ? invoke(strength, "getDbm") : null;
        // A null or non-Integer result counts as unknown, and so does Integer.MAX_VALUE; both
        // become 0. For example -85 passes through unchanged, while MAX_VALUE gives 0.
        int rssi = dbm instanceof Integer && (Integer) dbm != Integer.MAX_VALUE ? (Integer) dbm : 0;
        // The outer pair's second slot is always null here.
        return Pair.create(Pair.create(cell, rssi), null);
    }
}
