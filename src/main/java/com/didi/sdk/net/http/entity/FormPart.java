/*
 * Binds a field name to a body and builds the part's headers once, at construction. MultipartBody
 * later writes those headers ahead of the body.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.net.http.HttpHeaders;

class FormPart {

    private final String name;
    private final HeaderList headers;
    private final HttpBody body;

    public FormPart(String name, HttpBody body) {
        super();
        // Must be assigned before buildContentDisposition runs below, because that method reads
        // getName.
        this.name = name;
        this.body = body;
        this.headers = new HeaderList();
        // Headers are added in the order disposition, type, transfer encoding. HeaderList keeps
        // insertion order, so the part is written in that order.
        this.headers.add(HttpHeaders.CONTENT_DISPOSITION, buildContentDisposition(body));
        this.headers.add(HttpHeaders.CONTENT_TYPE, body.getContentType().toString());
        this.headers.add(HttpHeaders.CONTENT_TRANSFER_ENCODING, body.getTransferEncoding());
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getName() {
        return this.name;
    }

    public HeaderList getHeaders() {
        return this.headers;
    }

    public HttpBody getBody() {
        return this.body;
    }

    /**
     * For name "avatar" and body name "a.png" this returns form-data; name="avatar";
     * filename="a.png". A body without a name drops the filename attribute.
     */
    protected String buildContentDisposition(HttpBody body) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("form-data; name=\"");
        buffer.append(this.getName());
        buffer.append("\"");
        String filename = body.getName();
        if (filename != null) {
            buffer.append("; filename=\"");
            buffer.append(filename);
            buffer.append("\"");
        }
        return buffer.toString();
    }
}
