/*
 * Converts org.json arrays into Java lists: plain strings, BaseObject subclasses parsed from each
 * element, or the raw element values under a key.
 */
package com.didi.echo.lib.util;

import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonListHelper<T extends BaseObject> {

    /**
     * A null array gives null, not an empty list. optString turns each element into text, so
     * numbers and booleans come out in their string form.
     */
    public static ArrayList<String> toStringList(JSONArray jsonArray) {
        ArrayList<String> list = null;
        if(jsonArray == null) {
            return null;
        }else {
            int len = jsonArray.length();
            list = new ArrayList<String>();
            String word;
            for(int i=0; i< len; i++){
                word = jsonArray.optString(i);
                list.add(word);
            }
        }
        return list;
    }


    /**
     * The passed object is itself the first list element. Each later element is a clone of clazz,
     * which already holds the first element's parsed data, and is then parsed in turn. An element
     * that is not an object is not parsed, yet an entry is still added for it.
     */
    public ArrayList<T> parseList(JSONArray jsonArray, T clazz) {
        ArrayList<T> list = new ArrayList<T>();
        if(jsonArray == null || jsonArray.length() == 0) {
            return list;
        }
        int len = jsonArray.length();
        T t = clazz;
        JSONObject jsob;
        for(int i=0; i< len; i++){
            jsob = jsonArray.optJSONObject(i);
            if(jsob != null) {
                t.parse(jsob.toString());
            }
            if(t != null) {
                list.add(t);
            }
            t = (T) clazz.clone();
        }
        return list;
    }

    /**
     * A missing key or a non-array value gives an empty list. A JSONException stops the loop and
     * returns the elements gathered so far. jsonRoot must not be null.
     */
    public static ArrayList<? extends Object> getJsonArrayList(JSONObject jsonRoot, String tag) {
        ArrayList arrayList = new ArrayList();
        if (!jsonRoot.has(tag)) {
            return arrayList;
        }
        JSONArray jsonArray = jsonRoot.optJSONArray(tag);
        if (jsonArray == null) {
            return arrayList;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(jsonArray.get(i));
            }
        } catch (JSONException e) {
        }
        return arrayList;
    }

}
