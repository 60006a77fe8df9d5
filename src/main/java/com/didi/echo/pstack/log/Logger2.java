/*
 * Writes a plain-text log to a per-day file on external storage and copies println output to
 * logcat. The static initializer runs once, before any method is used. It picks today's file,
 * deletes dated log files past the age limit, opens the file for appending, writes a start banner
 * and registers a foreground-state listener that adds banners when the state changes. All print
 * and println methods share the one static stream, and only the println variants also write to
 * logcat.
 */
package com.didi.echo.pstack.log;

import android.os.Environment;
import android.util.Log;

import com.didi.sdk.app.ForegroundTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Logger2 {
    private static final String TAG = "PLogger";
    private static PrintStream stream;
    /**
     * Three days: 3 * 24 * 3600 * 1000 = 259,200,000 ms.
     */
    private static final long MAX_AGE_MS = 3 * 24 * 3600 * 1000L;
    private static final DateFormat timeFormat = new SimpleDateFormat("[HH:mm:ss.SSS]");
    static {
        File file = logFile();
        // Old logs are cleared before today's file is opened, and today's file is skipped during
        // cleanup, so it is never deleted.
        deleteOldLogs(file);
        try {
            // Append mode keeps output from earlier runs on the same day; the true flag makes the
            // stream flush on each println.
            stream = new PrintStream(new FileOutputStream(file, true), true);
            Log.d(TAG, "start log to " + file.getPath());
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, for example because storage is not writable, output
            // goes to standard error while println still copies to logcat.
            stream = System.err;
        }
        println("\n");
        println(">> START TO LOG HERE <<");
        print("time: ");
        printTime();
        println("\n");
        ForegroundTracker.getInstance().addListener(new ForegroundTracker.StateListener() {
            @Override
            public void onStateChanged(int state) {
                // State 1 writes the 前台 banner and state 0 the 后台 banner; any other value writes
                // nothing.
                if (state == 1) {
                    println("****************");
                    printlnTime();
                    println("***** 前台 *****");
                    println("****************");
                } else if (state == 0) {
                    println("****************");
                    printlnTime();
                    println("***** 后台 *****");
                    println("****************");
                }
            }
        });
    }
    public static void printTime() {
        print(timeFormat.format(new Date()));
    }

    public static void printlnTime() {
        println(timeFormat.format(new Date()));
    }

    /**
     * Writes to the stream only, unlike println, so logcat gets nothing.
     */
    public static void newLine() {
        stream.println();
    }

    public static void println(char[] x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(char x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(double x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(float x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(int x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(long x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(Object x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(String x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    public static void println(boolean x) {
        stream.println(x);
        Log.d(TAG, String.valueOf(x));
    }

    /**
     * The print variants write only to the stream; text built with print and finished by println
     * reaches logcat only as that println argument.
     */
    public static void print(char[] x) {
        stream.print(x);
    }

    public static void print(char x) {
        stream.print(x);
    }

    public static void print(double x) {
        stream.print(x);
    }

    public static void print(float x) {
        stream.print(x);
    }

    public static void print(int x) {
        stream.print(x);
    }

    public static void print(long x) {
        stream.print(x);
    }

    public static void print(Object x) {
        stream.print(x);
    }

    public static void print(String x) {
        stream.print(x);
    }

    public static void print(boolean x) {
        stream.print(x);
    }

    private static File logFile() {
        File sd = Environment.getExternalStorageDirectory();
        // Builds echo/log under the external storage root; if the directory cannot be created,
        // opening the stream later fails and the standard error fallback applies.
        File dir = new File(sd, "/echo/log/");
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return new File(dir, fileName());
    }

    @SuppressWarnings("deprecation")
    private static String fileName() {
        Date now = new Date();
        // Date counts years from 1900 and months from 0, so both are shifted. Numbers are not
        // zero-padded, so month 5, day 7 gives <year>_5_7.log.
        return String.format("%d_%d_%d.log", now.getYear() + 1900, now.getMonth() + 1, now.getDate());
    }

    @SuppressWarnings("deprecation")
    private static long fileDate(File file) {
        String fileName = file.getName();
        // Reverses fileName(). A name that does not match that pattern makes the Integer parsing
        // or indexing throw.
        String[] values = fileName.substring(0, fileName.lastIndexOf('.')).split("_");
        // Applies the inverse shifts; the Date constructor yields local midnight of that day, so
        // file dates compare in whole days.
        Date date = new Date(Integer.valueOf(values[0]) - 1900, Integer.valueOf(values[1]) - 1, Integer.valueOf(values[2]));
        return date.getTime();
    }

    private static void deleteOldLogs(File currentTimeLog) {
        File dir = currentTimeLog.getParentFile();
        long current = fileDate(currentTimeLog);
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile()) {
                    if (!file.equals(currentTimeLog)) {
                        long date;
                        try {
                            date = fileDate(file);
                        } catch (RuntimeException e) {
                            continue;
                        }
                        // Both values are midnights, so a file exactly three days old differs by
                        // exactly MAX_AGE_MS and is kept; a four-day-old file exceeds the limit
                        // and is deleted.
                        if ((current - date) > MAX_AGE_MS) {
                            file.delete();
                            Log.d(TAG, "delete " + file.getPath());
                        }
                    }
                }
            }
        }
    }

}
