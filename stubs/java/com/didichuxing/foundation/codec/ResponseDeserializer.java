// Stand-in for the maker's RPC SDK: a JSON response body as the callback's result type (Gson).
package com.didichuxing.foundation.codec;

import com.didichuxing.foundation.gson.GsonDeserializer;

import java.lang.reflect.Type;

public class ResponseDeserializer extends GsonDeserializer {
    public ResponseDeserializer(Type type) {
        super(type);
    }
}
