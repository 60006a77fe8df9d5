/*
 * Streams each file into its own zip entry through an 8 KB buffer. Any IOException ends the
 * packing and is only printed, so the caller gets no signal and may find a partial zip.
 */
package com.didi.sdk.logging.file.catchlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the picked log files into one zip file for upload.
 */
final class LogZipper {
    private LogZipper() {
    }

    static void zip(List<File> files, File zipFile) {
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                // Entry names drop the folder, so two files with the same name from different
                // folders make putNextEntry throw on the second one.
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
