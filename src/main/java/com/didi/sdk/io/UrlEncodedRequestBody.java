/*
 * Builds an application/x-www-form-urlencoded body from an object by serializing it to JSON with
 * the inherited Gson and flattening the result. Nested objects add their own fields at the top
 * level without a prefix, arrays repeat their key once per element, and every value is URL-encoded
 * as UTF-8 while keys are written as they are.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlEncodedRequestBody extends JsonRequestBody {

    public UrlEncodedRequestBody(Type type, Object... args) {
        super(type, args);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    public InputStream toInputStream(Object object) throws IOException {
        Gson gson = getGson();
        StringBuilder sb = new StringBuilder();
        try {
            JSONObject jsonObject = new JSONObject(gson.toJson(object));
            appendFormFields(jsonObject, sb);
            return new ByteArrayInputStream(sb.toString().getBytes());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void appendFormFields(JSONObject jsonObject, StringBuilder sb) throws JSONException, IOException {
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                // Nested keys get no prefix, e.g. {"a":{"b":1}} gives b=1, so equal keys at
                // different depths both appear.
                appendFormFields((JSONObject) value, sb);
            } else if (value instanceof JSONArray) {
                appendArrayFields(key, (JSONArray) value, sb);
            } else {
                // A JSON null is written as the string "null".
                sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(jsonObject.opt(key)), "UTF-8"));
            }
            // A separator follows each key except the last at this level.
            if (iter.hasNext()) {
                sb.append('&');
            }
        }
    }

    private void appendArrayFields(String key, JSONArray value, StringBuilder sb) throws JSONException, IOException {
        int length = value.length();
        // An empty array writes nothing; e.g. {"t":[1,2]} gives t=1&t=2.
        if (length > 0) {
            sb.append(key).append('=').append(URLEncoder.encode(String.valueOf(value.opt(0)), "UTF-8"));
            for (int i = 1; i < length; ++i) {
                sb.append('&').append(key).append('=').append(URLEncoder.encode(String.valueOf(value.opt(i)), "UTF-8"));
            }
        }
    }
}
