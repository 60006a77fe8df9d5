/*
 * Value holder for one BamaiHttpClient call: an HTTP status, or NET_ERROR when the request threw,
 * plus the response text, which is non-null only for status 200.
 */
package com.didi.sdk.logging.file.catchlog;

import com.didi.hotpatch.Hack;

public class HttpResult {

    /**
     * -1 cannot be a real HTTP status, so callers test for it before comparing with 200.
     */
    public static final int NET_ERROR = -1;

    private int statusCode;
    private String body;

    public HttpResult(int statusCode, String body){
        this.statusCode = statusCode;
        this.body = body;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
