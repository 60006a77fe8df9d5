/*
 * Wraps a caller-supplied InputStream as a part body and copies it to the output in 4096-byte
 * chunks.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class InputStreamBody extends AbstractBody {

    private final InputStream stream;

    public InputStreamBody(InputStream stream) {
        this(stream, ContentType.OCTET_STREAM);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public InputStreamBody(InputStream stream, ContentType contentType) {
        this(stream, contentType, null);
    }

    public InputStreamBody(InputStream stream, ContentType contentType, String name) {
        super(contentType, name);
        this.stream = stream;
    }

    /**
     * available() counts only the bytes readable without blocking, so the result can be smaller
     * than the full stream. An IOException is reported as -1.
     */
    @Override
    public long getContentLength() {
        try {
            return this.stream.available();
        } catch (IOException ignore) {
            return -1;
        }
    }

    @Override
    public void writeTo(OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        try {
            while ((length = this.stream.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } finally {
            this.stream.close();
        }

    }

    public InputStream getInputStream() {
        return this.stream;
    }

    @Override
    public String getTransferEncoding() {
        return ENCODING_BINARY;
    }

}
