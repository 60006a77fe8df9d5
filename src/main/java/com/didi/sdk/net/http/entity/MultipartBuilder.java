/*
 * Fluent builder that collects form parts and turns byte arrays, files, streams and arbitrary
 * values into bodies. It then passes the parts, charset and boundary to MultipartBody. The
 * defaults are UTF-8 and a boundary generated when the builder is created.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class MultipartBuilder {

    private final List<FormPart> parts = new ArrayList<FormPart>();
    private Charset charset = BodyConstants.UTF_8;
    /**
     * Generated once per builder, so every body built from this builder shares one boundary unless
     * setBoundary changes it.
     */
    private String boundary = MultipartBody.generateBoundary();

    public MultipartBuilder() {
        super();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public Charset getCharset() {
        return charset;
    }

    public MultipartBuilder setCharset(Charset charset) {
        this.charset = charset;
        return this;
    }

    public String getBoundary() {
        return this.boundary;
    }

    public MultipartBuilder setBoundary(String boundary) {
        this.boundary = boundary;
        return this;
    }

    public MultipartBuilder addPart(FormPart formPart) {
        this.parts.add(formPart);
        return this;
    }

    public MultipartBuilder addFormDataPart(final String name, final HttpBody body) {
        return addPart(new FormPart(name, body));
    }

    public MultipartBuilder addFormDataPart(final String name, final byte[] data) {
        return addFormDataPart(name, new ByteArrayBody(data));
    }

    public MultipartBuilder addFormDataPart(final String name, final byte[] data, final ContentType type) {
        return addFormDataPart(name, new ByteArrayBody(data, type));
    }

    public MultipartBuilder addFormDataPart(final String name, final File file) {
        // The content type comes from the file extension and is OCTET_STREAM when the extension is
        // unknown. The part's filename is the file's own name.
        ContentType type = ContentType.fromFile(file);
        return addFormDataPart(name, new FileBody(file, type));
    }

    public MultipartBuilder addFormDataPart(String name, InputStream stream) {
        return addFormDataPart(name, new InputStreamBody(stream, ContentType.OCTET_STREAM));
    }

    public MultipartBuilder addFormDataPart(final String name, Object value) {
        return addFormDataPart(name, value, ContentType.TEXT_PLAIN);
    }

    public MultipartBuilder addFormDataPart(final String name, Object value, final ContentType type) {
        // String.valueOf turns the value into text, so the number 5 becomes "5" and a null
        // reference becomes "null".
        return addFormDataPart(name, new TextContentBody(String.valueOf(value), type));
    }

    /**
     * Generates a fresh boundary only when setBoundary(null) has cleared it. The builder's own
     * parts list is passed along without copying, so parts added after build also appear in that
     * body.
     */
    public MultipartBody build() {
        String boundary;
        if (this.boundary != null) {
            boundary = this.boundary;
        } else {
            boundary = MultipartBody.generateBoundary();
        }
        return new MultipartBody(this.charset, boundary, this.parts);
    }
}
