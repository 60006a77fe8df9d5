/*
 * Collects standard HTTP header names as interface constants, so code can reference them without
 * an instance or a string literal.
 */
package com.didi.sdk.net.http;

public interface HttpHeaders {

    String ACCEPT = "Accept";
    String ACCEPT_CHARSET = "Accept-Charset";
    String ACCEPT_ENCODING = "Accept-Encoding";
    String ACCEPT_LANGUAGE = "Accept-Language";
    String AUTHORIZATION = "Authorization";
    String CACHE_CONTROL = "Cache-Control";
    /**
     * CONTENT_DISPOSITION, CONTENT_TYPE and CONTENT_TRANSFER_ENCODING are the three headers
     * FormPart adds to every multipart part.
     */
    String CONTENT_DISPOSITION = "Content-Disposition";
    String CONTENT_ENCODING = "Content-Encoding";
    String CONTENT_LENGTH = "Content-Length";
    String CONTENT_LOCATION = "Content-Location";
    String CONTENT_TYPE = "Content-Type";
    String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
    String DATE = "Date";
    /**
     * Spelled "Etag". HTTP header names compare case-insensitively, so it matches the "ETag" form.
     */
    String ETAG = "Etag";
    String EXPIRES = "Expires";
    String HOST = "Host";
    String IF_MATCH = "If-Match";
    String IF_MODIFIED_SINCE = "If-Modified-Since";
    String IF_NONE_MATCH = "If-None-Match";
    String IF_UNMODIFIED_SINCE = "If-Unmodified-Since";
    String LAST_MODIFIED = "Last-Modified";
    String LOCATION = "Location";
    String USER_AGENT = "User-Agent";
    String VARY = "Vary";
    String WWW_AUTHENTICATE = "WWW-Authenticate";
    String COOKIE = "Cookie";
    String SET_COOKIE = "Set-Cookie";
}
