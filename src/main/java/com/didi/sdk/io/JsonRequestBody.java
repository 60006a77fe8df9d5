/*
 * Serializes a request body to JSON with the package's extended Gson, using the Type given at
 * construction, and exposes that Gson to subclasses that build form bodies from its output.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class JsonRequestBody extends AbstractRequestBody<Object> {

    private final JsonAdapter jsonAdapter = new JsonAdapter();

    public JsonRequestBody(Type type, Object... args) {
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
    public InputStream toInputStream(Object object) throws IOException {
        // Passing getType() keeps the declared, possibly generic, type; getBytes() uses the
        // platform default charset.
        return new ByteArrayInputStream(jsonAdapter.getGson().toJson(object, getType()).getBytes());
    }
    
    protected Gson getGson() {
        return jsonAdapter.getGson();
    }
}
