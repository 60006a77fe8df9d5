/*
 * Static stream helpers: byte-level read and write, draining a stream into a byte array or string,
 * skipping or discarding input, copying between streams, and reading one line. Most methods leave
 * the caller's streams open; only readBytesAndClose and readString close what they read. readUpTo
 * lends one 4096-byte scratch array between calls through an atomic slot.
 */
package com.didi.sdk.io;

import com.didi.hotpatch.Hack;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.concurrent.atomic.AtomicReference;

public class IoUtils {

    private IoUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static int readByte(InputStream is) throws IOException {
        byte[] buffer = new byte[1];
        int read = is.read(buffer, 0, 1);
        // Masking with 0xFF maps the signed byte to 0..255, so a 0xFF byte returns 255 rather than
        // -1 and stays distinct from end of stream.
        return read != -1 ? buffer[0] & 0xFF : -1;
    }

    public static void writeByte(OutputStream os, int b) throws IOException {
        // Only the low eight bits of b are written, so 256 writes 0.
        os.write(new byte[] {(byte) (b & 0xFF)});
    }

    public static byte[] readBytesAndClose(InputStream is) throws IOException {
        try {
            return readBytes(is);
        } finally {
            // The stream is closed even when reading throws.
            is.close();
        }
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        // Reads in 1024-byte chunks until -1; an empty stream yields a zero-length array.
        while ((len = is.read(buffer)) != -1) {
            bo.write(buffer, 0, len);
        }
        return bo.toByteArray();
    }

    public static String readString(Reader r) throws IOException {
        try {
            StringWriter sw = new StringWriter();
            char[] buffer = new char[1024];
            int l;
            while ((l = r.read(buffer)) != -1) {
                sw.write(buffer, 0, l);
            }
            return sw.toString();
        } finally {
            // The reader is closed on return and on error, unlike in readBytes.
            r.close();
        }
    }

    /**
     * Skip everything in 'in' stream.
     *
     * @param in input stream.
     * @throws IOException
     */
    public static void skipToEnd(InputStream in) throws IOException {
        do {
            // skip may stop early or return 0 before the end, so each pass reads one byte to tell
            // whether the stream has really ended; that byte is discarded too.
            in.skip(Long.MAX_VALUE);
        } while (in.read() != -1);
    }

    /**
     * Copy up to 'maxSize' bytes from 'in' to NULL stream.
     *
     * @param in input stream.
     * @param maxSize max number of bytes to copy.
     * @throws IOException
     * @return number of bytes actually copied
     */

    private static AtomicReference<byte[]> spareBuffer = new AtomicReference<byte[]>();

    public static long readUpTo(InputStream in, long maxSize) throws IOException {

        // Taking the array out of the slot means two concurrent callers never share it; a caller
        // that finds the slot empty allocates its own 4096-byte array.
        byte[] bytes = spareBuffer.getAndSet(null);
        if (bytes == null) {
            bytes = new byte[4096];
        }

        long copied = 0;
        while (copied < maxSize) {
            long chunk = maxSize - copied;
            // Never asks for more than what remains or the array size, e.g. maxSize 5000 reads
            // 4096 and then at most 904.
            int toRead = (int) Math.min(chunk, bytes.length);
            int read = in.read(bytes, 0, toRead);
            if (read == -1) {
                break;
            }
            copied += read;
            // A short read ends the loop even if more data may follow, so the result can be below
            // maxSize before end of stream.
            if (read < toRead) {
                break;
            }
        }

        // Puts the array back for the next call; if several callers finish, only the last one
        // stored is kept.
        spareBuffer.set(bytes);
        return copied;
    }

    /**
     * Copy 'in' stream to 'out' stream.
     *
     * @param in source input stream.
     * @param out dest output stream.
     * @throws IOException
     * @return number of bytes actually copied
     */
    public static int copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int total = 0;
        int count = 0;
        // Copies until end of stream without flushing or closing out.
        while ((count = in.read(buffer)) != -1) {
            total += count;
            out.write(buffer, 0, count);
        }
        return total;
    }

    public static String readLine(InputStream in) throws IOException {
        StringBuilder buffer = new StringBuilder(80);
        int count;
        int c;
        while (true) {
            if ((c = in.read()) == -1) {
                // Throw an exception for EOF before a line end
                throw new EOFException();
            }
            // Each byte becomes one char with no charset decoding; a '\r' just before '\n' is
            // dropped below, so both LF and CRLF endings give the same line.
            if (c == '\n') {
                break;
            }
            buffer.append((char) c);
        }
        count = buffer.length();
        if (count > 0 && buffer.charAt(count - 1) == '\r') {
            buffer.setLength(count - 1);
        }
        return buffer.toString();
    }

}
