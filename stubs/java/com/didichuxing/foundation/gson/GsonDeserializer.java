// Stand-in for the maker's RPC SDK: a JSON response body as the callback's result type (Gson).
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.codec.AbstractDeserializer;
import com.didichuxing.foundation.codec.StringDeserializer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;

public class GsonDeserializer extends AbstractDeserializer {
    public GsonDeserializer(Type type) {
        super(type);
    }

    @Override
    public Object readResponse(InputStream stream) throws IOException {
        String json = (String) new StringDeserializer(String.class).readResponse(stream);
        if (getType() == String.class) {
            return json;
        }
        try {
            return new Gson().fromJson(json, getType());
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
