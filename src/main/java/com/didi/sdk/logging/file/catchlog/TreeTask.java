/*
 * A request from the server, filled in by Gson. The annotations map the JSON keys task_id and
 * timestamp onto the fields, and hasTaskId is false for a missing or empty id.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A server request for the listing of the log folder, sent at "timestamp" (ms).
 */
public class TreeTask {
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("timestamp")
    private long timestamp;

    public boolean hasTaskId() {
        return !TextUtils.isEmpty(taskId);
    }

    public String getTaskId() {
        return taskId;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
