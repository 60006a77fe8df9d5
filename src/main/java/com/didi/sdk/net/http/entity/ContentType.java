/*
 * Pairs a MIME type with an optional charset and renders them as a Content-Type header value.
 * Predefined constants cover common types. fromFile derives a type from a file's extension through
 * Android's MimeTypeMap and falls back to OCTET_STREAM.
 */
package com.didi.sdk.net.http.entity;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.didi.hotpatch.Hack;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

public class ContentType {

    public static final ContentType ATOM = new ContentType("application/atom+xml", "ISO8859-1");
    public static final ContentType FORM_URLENCODED = new ContentType("application/x-www-form-urlencoded", "ISO8859-1");
    public static final ContentType JSON = new ContentType("application/json", "UTF-8");
    public static final ContentType OCTET_STREAM = new ContentType("application/octet-stream", (Charset) null);
    public static final ContentType XML = new ContentType("application/xml", "UTF-8");
    public static final ContentType MULTIPART_FORM_DATA = new ContentType("multipart/form-data", "ISO8859-1");
    public static final ContentType TEXT_HTML = new ContentType("text/html", "ISO8859-1");
    public static final ContentType TEXT_PLAIN = new ContentType("text/plain", "ISO8859-1");
    public static final ContentType TEXT_XML = new ContentType("text/xml", "ISO8859-1");
    public static final ContentType WILDCARD = new ContentType("*/*", (Charset) null);

    private final String mimeType;
    private final Charset charset;

    /**
     * Performs two lookups: the extension is taken from the file URI, then mapped to a MIME type.
     * If either step returns empty, the result is OCTET_STREAM. For example, "photo.jpg" gives
     * extension "jpg", which maps to "image/jpeg" and yields a type with no charset.
     */
    public static ContentType fromFile(File file) {
        ContentType result;
        Uri uri = Uri.fromFile(file);
        // At this point the variable holds the extension, not a MIME type. It is overwritten with
        // the mapped type below.
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (TextUtils.isEmpty(mimeType)) {
            result = OCTET_STREAM;
        } else {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeType);
            if (TextUtils.isEmpty(mimeType)) {
                result = OCTET_STREAM;
            } else {
                result = new ContentType(mimeType, (Charset) null);
            }
        }
        return result;
    }

    /**
     * Resolves the charset by name, so an unknown name throws UnsupportedCharsetException. A null
     * name leaves the type without a charset.
     */
    public ContentType(String mimeType, String charset) throws UnsupportedCharsetException {
        this(mimeType, charset != null ? Charset.forName(charset) : null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public ContentType(String mimeType, Charset charset) {
        super();
        this.mimeType = mimeType;
        this.charset = charset;
    }

    public Charset getCharset() {
        return charset;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Produces "application/json; charset=UTF-8" for JSON, using the charset's canonical name. It
     * produces just "application/octet-stream" when the charset is null.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(this.mimeType);
        if (this.charset != null) {
            buf.append("; charset=");
            buf.append(this.charset.name());
        }
        return buf.toString();
    }

}
