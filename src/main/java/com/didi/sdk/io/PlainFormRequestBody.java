/*
 * Sends an object as an application/x-www-form-urlencoded body: the object is first serialized to
 * JSON with the inherited Gson, and each top-level JSON field becomes one key=value pair joined by
 * '&'. Keys and values are written without URL encoding, and nested objects or arrays appear as
 * their JSON text.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PlainFormRequestBody extends JsonRequestBody {

    public PlainFormRequestBody(Type type, Object... args) {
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
            // A body that does not serialize to a JSON object, such as a list, makes JSONObject
            // throw, which surfaces as IOException.
            JSONObject jsonObject = new JSONObject(gson.toJson(object));
            Iterator<String> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = String.valueOf(jsonObject.opt(key));
                sb.append(key).append('=').append(value);
                // '&' goes only between pairs, e.g. {"a":1,"b":"x"} becomes a=1&b=x.
                if (iter.hasNext()) {
                    sb.append('&');
                }
            }
            return new ByteArrayInputStream(sb.toString().getBytes());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
