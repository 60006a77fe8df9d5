/*
 * Text wrappers over FileUtil. readFile decodes FileUtil.readFile's bytes as UTF-8, writeFile
 * encodes the text and writes it, and getFileExtension works on the name string alone, without
 * touching disk.
 */
package com.didi.sdk.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Small text files (UTF-8) and file names.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * The file's text, or "" when it is missing or unreadable.
     */
    public static String readFile(String path) {
        byte[] bytes = FileUtil.readFile(path);
        if (bytes == null) {
            return "";
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this can't be reached.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes the text, creating parent folders; false when it can't be written.
     */
    public static boolean writeFile(String path, String content, boolean append) {
        File file = new File(path);
        File parent = file.getParentFile();
        // A bare name with no parent, or a parent that already exists, skips creation; a failing
        // mkdirs returns false before the file is opened.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        // With append false, an existing file is truncated first.
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The part after the last dot of the name ("jpg" for "a.b.jpg"), or "" when there is none.
     */
    public static String getFileExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf(File.separatorChar);
        // A dot before the last separator belongs to a folder name: for dir.v2/readme, dot is 3
        // and slash is 6, so "" is returned. With no dot both are -1, and a name ending in a dot
        // also gives "".
        return dot <= slash ? "" : name.substring(dot + 1);
    }
}
