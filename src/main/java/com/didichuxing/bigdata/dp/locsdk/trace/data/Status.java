/*
 * Holds device radio and network state for a trace; TraceData fills it through setters and prints
 * each field in buildHeader.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import com.didi.hotpatch.Hack;

public class Status {
    
    public Status() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    byte bluetoothState;
    byte wifiState;
    String wifiSsid;
    String wifiBssid;
    String networkMode;
    byte gpsState;
}
