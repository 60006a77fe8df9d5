// Stand-in for the Omega analytics SDK's JSON helper; it hands the work to Gson.
package com.didichuxing.omega.sdk.common.utils;

import com.google.gson.Gson;

import java.util.Map;

public class JsonUtil {

    private JsonUtil() {
    }

    public static String map2Json(Map<String, ?> map) {
        return new Gson().toJson(map);
    }
}
