// Stand-in for the maker's RPC SDK, obfuscated name of the multipart/form-data serializer: files as file
// parts, byte arrays as binary parts, other values as text parts.
package com.didichuxing.foundation.net.http;

import com.didichuxing.foundation.codec.AbstractSerializer;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class m extends AbstractSerializer {
    private static final MediaType BINARY = MediaType.parse("application/octet-stream");

    @Override
    public RequestBody serialize(Map<String, Object> params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                body.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(BINARY, file));
            } else if (value instanceof byte[]) {
                body.addFormDataPart(entry.getKey(), entry.getKey(), RequestBody.create(BINARY, (byte[]) value));
            } else if (value != null) {
                body.addFormDataPart(entry.getKey(), text(value));
            }
        }
        return body.build();
    }
}
