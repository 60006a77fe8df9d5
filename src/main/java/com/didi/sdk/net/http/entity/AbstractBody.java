/*
 * Base class for the package's body types. It stores the content type and optional part name, so
 * subclasses only supply length, bytes and transfer encoding.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.nio.charset.Charset;

abstract class AbstractBody implements BodyConstants, HttpBody {

    private final ContentType contentType;
    private final String name;

    public AbstractBody(ContentType contentType, String name) {
        super();
        this.contentType = contentType;
        this.name = name;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public Charset getCharset() {
        // Taken from the content type, so it is null for types created without a charset, such as
        // OCTET_STREAM.
        return contentType.getCharset();
    }
}
