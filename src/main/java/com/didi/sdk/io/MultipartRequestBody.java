/*
 * Turns a Map or any other object into a multipart/form-data body. A map is used as it is, other
 * objects are first turned into a map by ObjectMaps; each non-null entry becomes one part chosen
 * by the value's type, and the built form is written into memory and returned as a byte stream.
 * The boundary and UTF-8 charset are set at construction, so getContentType reports the same
 * boundary the written body uses.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;
import com.didi.sdk.json.ObjectMaps;
import com.didi.sdk.net.http.entity.BodyConstants;
import com.didi.sdk.net.http.entity.ContentType;
import com.didi.sdk.net.http.entity.MultipartBody;
import com.didi.sdk.net.http.entity.MultipartBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Map;

public class MultipartRequestBody extends AbstractRequestBody<Object> {

    private final MultipartBuilder builder = new MultipartBuilder();

    public MultipartRequestBody(Type type, Object... args) {
        super(type, args);
        builder.setCharset(BodyConstants.UTF_8);
        // Each instance gets its own boundary, so the header must come from the same instance that
        // wrote the body.
        builder.setBoundary(MultipartBody.generateBoundary());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getContentType() {
        StringBuilder sb = new StringBuilder();
        // E.g. boundary X with a UTF-8 charset gives "multipart/form-data; boundary=X;
        // charset=UTF-8".
        sb.append("multipart/form-data; boundary=").append(builder.getBoundary());
        if (builder.getCharset() != null) {
            sb.append("; charset=").append(builder.getCharset().name());
        }
        return sb.toString();
    }

    @Override
    public InputStream toInputStream(Object object) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            if (object instanceof Map) {
                writeMap((Map<?, ?>) object, os);
            } else {
                writeObject(object, os);
            }
            return new ByteArrayInputStream(os.toByteArray());
        } finally {
            // Closing a ByteArrayOutputStream has no effect on the bytes already copied by
            // toByteArray.
            os.close();
        }
    }

    /**
     * Package-private, so only classes in this package can reach the builder.
     */
    MultipartBuilder getBuilder() {
        return builder;
    }

    private void writeObject(Object object, ByteArrayOutputStream os) throws IOException {
        writeMap(ObjectMaps.toMap(object), os);
    }

    private void writeMap(Map<?, ?> map, ByteArrayOutputStream os) throws IOException {
        // Values that are not a File, InputStream or byte[] are sent as text/plain parts in UTF-8.
        ContentType text = new ContentType(ContentType.TEXT_PLAIN.getMimeType(), BodyConstants.UTF_8);
        for (Object key : map.keySet()) {
            String keyStr = String.valueOf(key);
            Object data = map.get(keyStr);
            // Null values are skipped, so no part is written for them.
            if (data == null) {
                continue;
            }
            if (data instanceof File) {
                builder.addFormDataPart(keyStr, (File) data);
            } else if (data instanceof InputStream) {
                builder.addFormDataPart(keyStr, (InputStream) data);
            } else if (data.getClass().isArray() && byte.class.equals(data.getClass().getComponentType())) {
                builder.addFormDataPart(keyStr, (byte[]) data);
            } else {
                builder.addFormDataPart(keyStr, data, text);
            }
        }
        // Builds the form from the builder's parts and writes it into os.
        builder.build().writeTo(os);
    }

}
