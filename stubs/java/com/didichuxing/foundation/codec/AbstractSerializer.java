// Stand-in for the maker's RPC SDK: turns a method's body parameters into a request body.
package com.didichuxing.foundation.codec;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;

public abstract class AbstractSerializer {
    public abstract RequestBody serialize(Map<String, Object> params) throws IOException;

    /**
     * A parameter as text: strings, numbers and booleans as they print, org.json values as their JSON,
     * other objects as Gson's JSON.
     */
    public static String text(Object value) {
        if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof org.json.JSONObject
                || value instanceof org.json.JSONArray) {
            return value.toString();
        }
        return new Gson().toJson(value);
    }
}
