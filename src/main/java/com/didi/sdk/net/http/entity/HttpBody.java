/*
 * Contract for a part body: metadata used to build the part headers, a length, and writeTo, which
 * emits the bytes.
 */
package com.didi.sdk.net.http.entity;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public interface HttpBody {

    String getName();

    ContentType getContentType();

    Charset getCharset();

    String getTransferEncoding();

    long getContentLength();

    void writeTo(OutputStream output) throws IOException;
}
