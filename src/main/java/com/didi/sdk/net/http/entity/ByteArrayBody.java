/*
 * Wraps an in-memory byte array as a part body. It defaults to OCTET_STREAM with no name and
 * writes the whole array in one call.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.io.IOException;
import java.io.OutputStream;

class ByteArrayBody extends AbstractBody {

    private final byte[] data;

    public ByteArrayBody(byte[] data) {
        this(data, ContentType.OCTET_STREAM);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public ByteArrayBody(byte[] data, ContentType contentType) {
        this(data, contentType, null);
    }

    public ByteArrayBody(byte[] data, String name) {
        this(data, ContentType.OCTET_STREAM, name);
    }

    /**
     * A null name leaves FormPart's Content-Disposition without a filename attribute.
     */
    public ByteArrayBody(byte[] data, ContentType contentType, String name) {
        super(contentType, name);
        this.data = data;
    }

    @Override
    public long getContentLength() {
        return this.data.length;
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        output.write(this.data);
    }

    @Override
    public String getTransferEncoding() {
        return ENCODING_BINARY;
    }

}
