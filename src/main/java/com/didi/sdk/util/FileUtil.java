/*
 * Static file helpers with no shared state. Each method opens and closes its own streams, and
 * failures are reported through return values, false or null, rather than thrown.
 */
package com.didi.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files for images and downloads: copy, delete, read, and the path behind a picked Uri.
 */
public class FileUtil {

    private FileUtil() {
    }

    /**
     * A new, not yet existing JPEG path in the pictures folder for the camera or the cropper to
     * write to.
     */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The mkdirs result is ignored, because it is false for a folder that already exists too.
        dir.mkdirs();
        // The millisecond part keeps names made within one second apart, and Locale.US keeps the
        // digits ASCII whatever the device language.
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    /**
     * The file path behind a file: or content: Uri, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        // Any other scheme goes to the content resolver, which is asked only for the MediaStore
        // DATA column.
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider lacks the column; the catch below
                // turns that, like any query failure, into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // Stops when read returns -1 at the end of the source.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The destination is overwritten, not appended to.
            return true;
        } catch (IOException e) {
            // A failure can leave a partly written destination in place.
            return false;
        }
    }

    /**
     * Deletes a file or a folder with all it holds.
     */
    public static void deleteFile(File file) {
        // A null or missing file is ignored, so deleting the same path twice does no harm.
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * The file's bytes, or null when it can't be read.
     */
    public static byte[] readFile(String path) {
        File file = new File(path);
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from the file's length at the time it is opened.
            byte[] bytes = new byte[(int) file.length()];
            int off = 0;
            int n;
            // read may return fewer bytes than asked, so this loops until the array is full or the
            // stream ends; a file that shrank in the meantime leaves zero bytes at the end.
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
