// Stand-in for the maker's RPC SDK: body parameters as one JSON object (Gson).
package com.didichuxing.foundation.gson;

import com.didichuxing.foundation.codec.AbstractSerializer;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class GsonSerializer extends AbstractSerializer {
    @Override
    public RequestBody serialize(Map<String, Object> params) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), text(params));
    }
}
