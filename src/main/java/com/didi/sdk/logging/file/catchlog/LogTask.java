/*
 * Gson-populated description of a log upload or delete command, arriving in a broadcast message or
 * from the query endpoint. Besides exposing the parsed fields, it turns log_type into a day count
 * for date-based collection. It also turns the comma-separated log_path into files under the app's
 * log directory and drops any entry that resolves outside it.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.logging.file.LogFileUtils;
import com.didichuxing.foundation.util.ContextHolder;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LogTask {

    public static final int OPERATE_UPLOAD = 0;
    public static final int OPERATE_DELETE = 1;
    public static final int OPERATE_UNKNOWN = 2;

    @SerializedName("task_id")
    private String taskId;

    @SerializedName("log_path")
    private String logPath;

    @SerializedName("desc")
    private String desc;

    @SerializedName("event_id")
    private String eventId;

    @SerializedName("event_type")
    private int eventType;

    @SerializedName("operate")
    private int operate;

    /**
     * Stays 0 when log_type is missing from the JSON, since Gson builds the object through the
     * no-arg constructor.
     */
    @SerializedName("log_type")
    private int logType = 0;

    public LogTask() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {}
        }
    }

    public boolean hasTaskId() {
        return !TextUtils.isEmpty(taskId);
    }

    public String getTaskId() {
        return taskId;
    }

    public int getLogType() {
        return logType;
    }


    /**
     * Maps log_type to the number of days collectRecentFiles walks back: 1 gives 7 days, 0 gives 1
     * day (today only), and any other value is used as is, so a negative value collects nothing.
     */
    public int getCatchType() {
        if (logType == 1) {
            return 7;
        } else if (logType == 0) {
            return 1;
        } else {
            return logType;
        }

    }

    public File[] getLogFiles() {
        if (TextUtils.isEmpty(logPath)) {
            return new File[0];
        }
        // Names are resolved relative to the log directory: "a.log,sub" gives root/a.log and
        // root/sub, while "," splits to an empty array and falls through to the empty result.
        String[] irregularName = logPath.split(",");
        if (irregularName.length > 0) {
            File root = LogFileUtils.getLogDir(ContextHolder.getContext());
            List<File> result = new ArrayList<File>(irregularName.length);
            for (int i = 0; i < irregularName.length; i++) {
                File file = new File(root, irregularName[i]);
                if (isInside(root, file)) {
                    result.add(file);
                }
            }
            return result.toArray(new File[0]);
        }
        return new File[0];
    }

    private static boolean isInside(File base, File file) {
        try {
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            // Compares canonical paths, so ".." and symlinks are resolved first. Appending the
            // separator keeps a sibling such as logs2 from matching base logs, and an IOException
            // drops the entry.
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public int getOperate() {
        return operate;
    }
}
