/*
 * Computes paths for daily rolling log files under the app's files/log folder, finds the highest
 * rolling index among one day's files, and reports the active network. fileNameFor gives a day's
 * base name, and indexedFileName adds the index and the suffix. listFilesMatching together with
 * maxIndex recover, from what is on disk, the highest index already used.
 */
package com.didi.sdk.logging.file;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.didichuxing.foundation.util.ContextHolder;
import com.didichuxing.swarm.launcher.service.ServiceLocator;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the log files live and how they are named: files/log/logback-yyyy-MM-dd.log, then
 * logback-yyyy-MM-dd.1.log and so on once a day's file is full.
 */
public final class LogFileUtils {
    private static final String PREFIX = "logback-";
    private static final String SUFFIX = ".log";

    private LogFileUtils() {
    }

    /** The log folder of the host application (or, before the host is up, of the RPC context). */
    public static File getLogDir() {
        Application application = ServiceLocator.getService(Application.class);
        return getLogDir(application != null ? application : ContextHolder.getContext());
    }

    public static File getLogDir(Context context) {
        return new File(context.getFilesDir(), "log");
    }

    /** Base name of the files of one day. */
    public static String fileNameFor(Date date) {
        // A new SimpleDateFormat is made on each call because the class is not thread-safe.
        // Locale.US keeps the digits ASCII, and the device's default time zone decides which day a
        // date falls on.
        return PREFIX + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** Full path of a day's file with the given rolling index (0 is the first file). */
    public static String indexedFileName(Date date, int index) {
        // Example: index 0 gives base + ".log", and index 2 gives base + ".2.log".
        String name = fileNameFor(date) + (index > 0 ? "." + index : "") + SUFFIX;
        return new File(getLogDir(), name).getAbsolutePath();
    }

    public static File[] listFilesMatching(File dir, final String baseName) {
        return dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Only the prefix is checked, so the day's base file and every rolled file pass.
                return file.isFile() && file.getName().startsWith(baseName);
            }
        });
    }

    /** The highest rolling index among a day's files. */
    public static int maxIndex(File[] files, String baseName) {
        int max = 0;
        for (File file : files) {
            // rest is whatever follows the base name, for example ".3.log" for a rolled file. The
            // base file itself leaves ".log", which is four characters, fails the length test and
            // counts as 0.
            String rest = file.getName().substring(baseName.length());
            if (rest.startsWith(".") && rest.endsWith(SUFFIX) && rest.length() > 1 + SUFFIX.length()) {
                try {
                    // The part between the dot and the suffix must parse as an int; anything else
                    // is skipped.
                    max = Math.max(max, Integer.parseInt(rest.substring(1, rest.length() - SUFFIX.length())));
                } catch (NumberFormatException ignored) {
                    // not a rolled file
                }
            }
        }
        return max;
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE" and so on, or "NONE" without a network. */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? "NONE" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as having no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
