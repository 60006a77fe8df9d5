/*
 * Lazily builds one shared AlarmScheduler, choosing ThresholdAlarmScheduler for certain
 * manufacturers and model names and the plain AlarmScheduler otherwise. The choice is made once
 * per process and reused by every later getInstance call.
 */
package com.didi.echo.test;

import android.os.Build;

import com.didi.echo.test.alarm.AlarmScheduler;
import com.didi.echo.test.alarm.ThresholdAlarmScheduler;
import com.didi.hotpatch.Hack;

public class DeviceSpecificFactory {
    /**
     * Created on the first getInstance call and never replaced, so the device check runs only
     * once.
     */
    private static AlarmScheduler instance;

    public DeviceSpecificFactory() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    public static AlarmScheduler getInstance() {
      if (instance == null) {
        String mManufacturer = Build.MANUFACTURER;
        String mModel = Build.MODEL;
        // Manufacturer names are matched without regard to case; model rules are checked only when
        // neither manufacturer matches.
        if ("HUAWEI".equalsIgnoreCase(mManufacturer)) {
            instance = new ThresholdAlarmScheduler();
        } else if ("Xiaomi".equalsIgnoreCase(mManufacturer)) {
            instance = new ThresholdAlarmScheduler();
        } else if((mModel.startsWith("MI") && mModel.compareTo("MI 2") >= 0)
                || mModel.equals("K-Touch S2")) {
            // The model test is a lexicographic string comparison. "MI 3" and "MIX" compare at or
            // above "MI 2" and get this class, while "MI 1S" compares lower and falls through to
            // the plain scheduler.
            instance = new ThresholdAlarmScheduler();
        } else {
            instance = new AlarmScheduler();
        }
      }
      return instance;
    }
}
