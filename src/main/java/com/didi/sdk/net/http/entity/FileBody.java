/*
 * Streams a file from disk as a part body. The part name defaults to the file name and the content
 * type to OCTET_STREAM.
 */
package com.didi.sdk.net.http.entity;

import com.didi.hotpatch.Hack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class FileBody extends AbstractBody {

    private final File file;

    public FileBody(File file) {
        this(file, null);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Passing the file's name makes FormPart add a filename attribute. A null file yields no name
     * here.
     */
    public FileBody(File file, ContentType contentType) {
        this(file, contentType, file == null ? null : file.getName());
    }

    public FileBody(File file, ContentType contentType, String name) {
        super(contentType != null ? contentType : ContentType.OCTET_STREAM, name);
        this.file = file;
    }

    /**
     * Read from the file at call time, so it reflects the current size. java.io.File reports 0 for
     * a file that does not exist.
     */
    @Override
    public long getContentLength() {
        return this.file.length();
    }

    /**
     * Opens a new input stream on each call and closes it in finally, so the body can be written
     * more than once. The output is flushed but left open.
     */
    @Override
    public void writeTo(OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        InputStream input = new FileInputStream(this.file);
        try {
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            output.flush();
        } finally {
            input.close();
        }
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public String getTransferEncoding() {
        return ENCODING_BINARY;
    }

}
