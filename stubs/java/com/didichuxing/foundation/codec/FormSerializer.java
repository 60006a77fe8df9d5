// Stand-in for the maker's RPC SDK: body parameters as an application/x-www-form-urlencoded form.
package com.didichuxing.foundation.codec;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

public class FormSerializer extends AbstractSerializer {
    @Override
    public RequestBody serialize(Map<String, Object> params) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), text(entry.getValue()));
            }
        }
        return form.build();
    }
}
