/*
 * Names the three push channels; getName gives the string key DPushManager uses for its listener
 * table.
 */
package com.didi.sdk.push.manager;

import com.didi.hotpatch.Hack;

public enum DPushType {
    GEITUI_PUSH("geitui"), XIAOMI_PUSH("xiaomi"), TENCENT_PUSH("tencent");
    private String mName;

    DPushType(String name) {
        mName = name;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getName() {
        return mName;
    }
}
