/*
 * Holds fixed trace-log settings: a format version, a relative directory and a file name.
 */
package com.didi.sdk.log2;

import java.io.File;

public class LogConstants {

    // Don't modify !!!
    public static final int VERSION = 2;

    public static final String ROOT_DIR = "didi";
    public static final String LOG_DIR = ROOT_DIR + File.separator + "traceLog";
    public static final String LOG_FILE_NAME = "traceLog.log";

}
