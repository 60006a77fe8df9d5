/*
 * Serializes a list of form parts into multipart/form-data bytes separated by a boundary string.
 * Static helpers create random boundaries and encode strings. writeTo walks the parts in list
 * order and emits each part's delimiter, header lines, a blank line and body. The configured
 * charset applies only to the boundary bytes, while delimiters and header lines are encoded as
 * US-ASCII.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Random;

public class MultipartBody {

    private static final String BOUNDARY_PREFIX = "--";
    private static final String CRLF = "\r\n";
    /**
     * 64 characters: '-', '_', ten digits, 26 lowercase letters and 26 uppercase letters.
     */
    private static final char[] BOUNDARY_CHARS = ("-_1234567890abcdefghijklmnopqrstuvwxyz" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();

    private final String boundary;
    private final Charset charset;
    private final List<FormPart> parts;

    public static String generateBoundary() {
        StringBuilder builder = new StringBuilder();
        Random random = new Random();
        // nextInt(11) yields 0 to 10, so a boundary is 30 to 40 characters long.
        int count = random.nextInt(11) + 30;
        for (int i = 0; i < count; i++) {
            builder.append(BOUNDARY_CHARS[random.nextInt(BOUNDARY_CHARS.length)]);
        }
        return builder.toString();
    }

    public static byte[] encodeString(Charset charset, String input) {
        // Copies the encoded bytes from the start of the backing array, using remaining() as the
        // length.
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(input));
        byte[] result = new byte[encoded.remaining()];
        System.arraycopy(encoded.array(), 0, result, 0, result.length);
        return result;
    }

    public static void writeBytes(byte[] b, OutputStream output) throws IOException {
        output.write(b, 0, b.length);
    }

    public static void writeString(String s, OutputStream output) throws IOException {
        output.write(encodeString(BodyConstants.US_ASCII, s));
    }

    public static void writeString(String s, Charset charset, OutputStream output) throws IOException {
        output.write(encodeString(charset, s));
    }

    public static void writeHeader(Header header, Charset charset, OutputStream output) throws IOException {
        writeString(header.getName(), charset, output);
    }

    public static void writeHeader(Header header, OutputStream output) throws IOException {
        writeString(header.getName(), output);
    }

    public MultipartBody(Charset charset, String boundary, List<FormPart> parts) {
        super();
        this.boundary = boundary;
        this.charset = charset;
        this.parts = parts;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getBoundary() {
        return this.boundary;
    }

    public Charset getCharset() {
        return this.charset;
    }

    public List<FormPart> getParts() {
        return this.parts;
    }

    /**
     * With boundary "abc" and one part, the output is "--abc\r\n", then each header line followed
     * by "\r\n", then "\r\n", the body bytes, "\r\n", and finally "--abc--\r\n". An empty part
     * list produces only the closing line.
     */
    public void writeTo(final OutputStream out) throws IOException {
        byte[] bb = encodeString(this.charset, this.boundary);
        for (FormPart part : this.parts) {
            writeString(BOUNDARY_PREFIX, out);
            writeBytes(bb, out);
            writeString(CRLF, out);
            // Write headers
            for (Header h : part.getHeaders()) {
                writeString(h.toString(), out);
                writeString(CRLF, out);
            }
            writeString(CRLF, out);
            // Write body
            part.getBody().writeTo(out);
            writeString(CRLF, out);
        }
        // The closing delimiter puts "--" on both sides of the boundary and marks the end of the
        // multipart body.
        writeString(BOUNDARY_PREFIX, out);
        writeBytes(bb, out);
        writeString(BOUNDARY_PREFIX, out);
        writeString(CRLF, out);
    }

}
