/*
 * Holds shared integer codes, state values and a read-only lookup from scene keys to scene names.
 */
package com.didi.echo.lib.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CarTypeConstants {

    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;

    public static final int STATE_DEFAULT = 0;


    public static String COUPON_HELP_URL = "http://api.rideshare.example/api/v2/p_coupon/couponHelp";

    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;

    /**
     * Built once in the static block and wrapped as unmodifiable, so put calls throw
     * UnsupportedOperationException. Key "4" (FLAG_FOUR in CarExUtils) maps to flash and key "2"
     * (FLAG_TWO) maps to premium, matching how sceneToCombo treats those flags.
     */
    public static final Map<String, String> SCENE_NAME_MAP;
    public static final String SCENE_FLASH = "flash";
    public static final String SCENE_DACHE = "dache";
    public static final String SCENE_PREMIUM = "premium";
    static{
        Map<String, String> nameMap = new HashMap<String, String>();
        nameMap.put("TkE9PQ==", SCENE_FLASH);
        nameMap.put("4", SCENE_FLASH);
        nameMap.put("TVE9PQ==", SCENE_DACHE);
        nameMap.put("TWc9PQ==", SCENE_PREMIUM);
        nameMap.put("2", SCENE_PREMIUM);
        SCENE_NAME_MAP = Collections.unmodifiableMap(nameMap);
    }
}
