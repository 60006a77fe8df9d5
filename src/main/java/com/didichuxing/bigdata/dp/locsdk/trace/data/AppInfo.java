/*
 * Holds app metadata (SDK version, app id, app version, start time) that TraceData sets and writes
 * into its header.
 */
package com.didichuxing.bigdata.dp.locsdk.trace.data;

import com.didi.hotpatch.Hack;

public class AppInfo {
    
    public AppInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    String sdkVersion;
    String appId;
    String appVersion;

    long startTime;
}
