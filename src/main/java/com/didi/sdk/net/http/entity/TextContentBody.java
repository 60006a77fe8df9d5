/*
 * Encodes a string into the bytes of a text body using the content type's charset, or the US_ASCII
 * constant when the type names none. It hands those bytes to ByteArrayBody and reports 8bit as its
 * transfer encoding.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

class TextContentBody extends ByteArrayBody {

    private static byte[] encode(final String text, final ContentType contentType) {
        final Charset charset = contentType.getCharset();
        // A content type without a charset falls back to the name of the US_ASCII constant.
        final String csname = (charset != null ? charset : US_ASCII).name();
        try {
            return text.getBytes(csname);
        } catch (final UnsupportedEncodingException ex) {
            // The checked encoding error is rethrown as the unchecked UnsupportedCharsetException,
            // so the constructors need no throws clause.
            throw new UnsupportedCharsetException(csname);
        }
    }

    public TextContentBody(final String text) {
        super(encode(text, ContentType.TEXT_PLAIN), ContentType.TEXT_PLAIN, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public TextContentBody(final String text, final ContentType contentType) {
        super(encode(text, contentType), contentType, null);
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

}
