/*
 * Copies a JSONObject's top-level keys and values into a HashMap, leaving values as their JSON
 * types without converting nested objects. It returns null for null input or when a read throws,
 * and an empty map for an empty object.
 */
package com.didi.sdk.push.getui;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推辅助类
 */
public class GetuiUtil {
    public static HashMap<String, Object> getMapFromJson(JSONObject jsonObject) {
        if (null == jsonObject) {
            return null;
        }
        Iterator<String> keys = jsonObject.keys();
        HashMap<String, Object> map = new HashMap<String, Object>();
        if (null != keys) {
            try {
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = jsonObject.get(key);
                    map.put(key, value);
                }
            } catch (JSONException e) {
                return null;
            }
        }
        return map;
    }
}
