/*
 * Deletes and unpacks the patch folders that the download listener fills. deleteFile clears a tree
 * depth first, and unzip writes every zip entry beneath the target folder, creating folders as it
 * goes.
 */
package com.didi.sdk.onehotpatch.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers for patch folders.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        // listFiles gives null for a plain file or a missing path, so the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are removed first, because File.delete fails on a folder that isn't empty.
        file.delete();
    }

    /** Unpacks a zip file into the folder. */
    public static void unzip(File zipFile, String destDir) throws IOException {
        File dir = new File(destDir);
        byte[] buffer = new byte[8192];
        try (ZipFile zip = new ZipFile(zipFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names keep their folder parts, so an entry named lib/a.so is written to
                // destDir/lib/a.so.
                File out = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip can list a file before its folder entry, or with no folder entry at all,
                // so the parent folder is created for every file.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the entry.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}
