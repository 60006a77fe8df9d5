/*
 * Parses a JSON response stream into the Type given at construction with the package's extended
 * Gson, so fields typed JSONObject or JSONArray are filled too; subclasses can reach that Gson
 * through getGson.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

public class JsonResponseConverter extends AbstractResponseConverter<Object> {

    private final JsonAdapter jsonAdapter = new JsonAdapter();

    public JsonResponseConverter(Type type, Object... args) {
        super(type, args);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public Object parse(InputStream is) throws IOException {
        Type type = getType();
        // The reader uses the platform default charset and is not closed here, so closing the
        // stream is left to the caller.
        return jsonAdapter.getGson().fromJson(new InputStreamReader(is), type);
    }

    protected Gson getGson() {
        return jsonAdapter.getGson();
    }
}
